/*
 * Drives the compass tab of MainActivity to check two behaviours. The lock button asks for an
 * interstitial unless its config key is false. The address text requests location permission,
 * shows a toast on denial and registers a location listener on grant. BaseConfig.configs and
 * ATInterstitialAutoAd.calls are static, so they are cleared before each test.
 */
package com.gartatra.luopan

import android.Manifest.permission.*
import android.content.Context
import android.content.pm.PackageManager.*
import android.location.LocationManager
import android.view.View
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.cookie.base.base.BaseConfig
import com.gartatra.luopan.module.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsAndPermissionsTest {
    /**
     * JUnit makes a new instance for each test, so this block clears the shared static state
     * before every test.
     */
    init {
        BaseConfig.configs.clear()
        ATInterstitialAutoAd.calls.clear()
    }

    /**
     * The compass screen is the fragment tagged "tab0". The click goes to the view with the given
     * id inside it.
     */
    private fun compass(tap: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.findFragmentByTag("tab0")!!.requireView().findViewById<View>(tap).performClick()
        return activity
    }

    @Test
    fun lockAsksForInterstitialUnlessKeyIsOff() {
        BaseConfig.configs["shangsuo_tab_inter"] = false
        compass(R.id.lock)
        // Setting "shangsuo_tab_inter" to false suppresses the ad entirely.
        assertEquals(listOf<String>(), ATInterstitialAutoAd.calls)
        BaseConfig.configs.clear() // nothing set: on
        compass(R.id.lock)
        assertEquals("show:YOUR_INTERSTITIAL_PLACEMENT_ID", ATInterstitialAutoAd.calls.last())
    }

    /** Taps the address (not granted) and answers the request. */
    private fun requestLocation(grant: Boolean) {
        val activity = compass(R.id.address_text)
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Both requested permissions get the same result, one entry for each.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(2) { if (grant) PERMISSION_GRANTED else PERMISSION_DENIED })
        // Result handling posts work to the main looper, so idling runs that work before the
        // checks.
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun locationDeniedTellsUserGrantedStartsLocating() {
        requestLocation(false)
        assertEquals("您拒绝了授予权限，相关功能不可用", ShadowToast.getTextOfLatestToast())
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // After a denial no listener is registered; after a grant, exactly one is.
        assertTrue(locations.locationUpdateListeners.isEmpty())
        requestLocation(true)
        assertEquals(1, locations.locationUpdateListeners.size)
    }
}
