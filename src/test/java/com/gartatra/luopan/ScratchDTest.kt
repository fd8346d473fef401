package com.gartatra.luopan

import android.Manifest.permission.*
import android.content.Context
import android.content.pm.PackageManager.*
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.gartatra.luopan.module.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScratchDTest {
    @Test fun t() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val compass = activity.supportFragmentManager.findFragmentByTag("tab0")!!.requireView()
        val lm = shadowOf(activity.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        compass.findViewById<View>(R.id.address_text).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        println("SCRATCH req=" + request?.requestedPermissions?.toList() + " code=" + request?.requestCode)
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        println("SCRATCH listeners=" + lm.locationUpdateListeners + " gps=" + lm.getLocationRequests("gps") + " legacy=" + lm.getLegacyLocationRequests("gps"))
    }
}
