/*
 * Callback for a location permission request that always starts a capture on the fragment's
 * preview.
 */
package com.gartatra.luopan.module.photo

import device.DeviceHelper

class PermissionGrantHandler(private val fragment: TakePhotoActivity, private val mode: Int): (List<String>, Boolean) -> Unit {

    override fun invoke(permissions: List<String>, granted: Boolean) {
        when (mode) {
            0 -> fragment.takePhoto(fragment.getBinding().previewView)
            else -> {
                // Any mode other than 0 first stores the current time, which TakePhotoActivity
                // reads to skip asking again for 15 minutes.
                DeviceHelper.sp(fragment.requireContext()).edit()
                    .putLong("take_photo_permission_time", System.currentTimeMillis()).apply()
                fragment.takePhoto(fragment.getBinding().previewView)
            }
        }
    }
}
