/*
 * Binds the camera screen. setPage sends clicks on six controls to the page and observes
 * page.captureResult to switch between preview mode and captured-image mode.
 */
package com.gartatra.luopan.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.camera.view.PreviewView
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.gartatra.luopan.R
import com.gartatra.luopan.module.photo.TakePhotoActivity

class ActivityTakePhotoBinding(val root: View) {
    val previewView: PreviewView = root.findViewById(R.id.preview_view)
    val captureShow: ImageView = root.findViewById(R.id.capture_show)
    // Checkable without toggling itself on click: the page toggles it.
    val switchFlash: CheckedTextView = root.findViewById(R.id.switch_flash)

    /** Clicks go to [page]; a shown capture covers the preview and swaps the controls. */
    fun setPage(page: TakePhotoActivity) {
        // The views are looked up in ids order, and an id missing from the layout throws when
        // apply runs.
        val views = ids.map { root.findViewById<View>(it).apply { setOnClickListener(page) } }
        // root must have a view tree lifecycle owner when setPage runs.
        page.captureResult.observe(root.findViewTreeLifecycleOwner()!!) { shown ->
            captureShow.isVisible = shown
            // Example: when shown is true, only re_capture and save are visible. When it is false,
            // those two hide and the other four controls show.
            views.forEach { it.isVisible = (it.id == R.id.re_capture || it.id == R.id.save) == shown }
        }
    }

    companion object {
        private val ids = listOf(R.id.photo_close, R.id.take_photo, R.id.photo_switch, R.id.switch_flash, R.id.re_capture, R.id.save)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            ActivityTakePhotoBinding(inflater.inflate(R.layout.activity_take_photo, parent, false))
    }
}
