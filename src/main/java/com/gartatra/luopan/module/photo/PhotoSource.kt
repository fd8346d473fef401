package com.gartatra.luopan.module.photo

import app.AppHolder
import com.bumptech.glide.CommonUtils
import java.io.File

/** Lists the media files of [path] into the view model. */
class PhotoSource(private val vm: PhotoViewModel, private val path: String) {
    fun load() {
        vm.photos.value = CommonUtils.loadMediaFolder(AppHolder.get(), path)?.data.orEmpty().map { File(it.path) }
    }
}
