/*
 * Keeps the photo list as LiveData and hands loading to a PhotoSource obtained when the view model
 * is built. Observers get a list only after load() runs.
 */
package com.gartatra.luopan.module.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppHolder
import com.gartatra.luopan.module.compass.ViewFactorySupplier
import java.io.File

class PhotoViewModel : ViewModel() {
    val photos = MutableLiveData<List<File>>()
    /**
     * Throws ClassCastException during construction if the supplier returns anything but a
     * PhotoSource.
     */
    private val source = ViewFactorySupplier(4, this)() as PhotoSource

    fun load() = source.load()

    /**
     * The getter runs on every access and calls mkdirs(), so the folder is made on demand.
     */
    companion object {
        /** The directory saved photos go to. */
        val photoDirectory: File get() = File(AppHolder.get().filesDir, "photo").apply { mkdirs() }
    }
}
