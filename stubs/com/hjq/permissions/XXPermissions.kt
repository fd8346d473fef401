// Stand-in for XXPermissions (com.hjq.permissions): the grant check and the permission names used,
// read from the system's real grant state.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object XXPermissions {
    /** True only when every one of [permissions] is granted. */
    fun isGranted(context: Context, vararg permissions: String) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

object Permission {
    const val ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    const val ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    const val CAMERA = Manifest.permission.CAMERA
}
