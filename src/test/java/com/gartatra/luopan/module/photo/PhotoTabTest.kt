/*
 * Drives the photo tab through its whole flow. It lists files in PhotoViewModel.photoDirectory and
 * runs the permission step before capture. It covers the capture screen's take, back, retake,
 * close and save, the EXIF location of a saved photo and the preview's place line from the
 * geocoder. It ends with delete and its confirmation. Interstitial requests are counted through
 * ATInterstitialAutoAd.calls, and setting an InterstitialMap key to false in BaseConfig stops that
 * ad. The second test covers capture with location denied.
 */
package com.gartatra.luopan.module.photo

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import ads.InterstitialMap
import app.AppHolder
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.cookie.base.base.BaseConfig
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.GeocoderAnswer
import com.gartatra.luopan.module.main.MainActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderAnswer::class])
class PhotoTabTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Every click idles the main looper, so posted work is done before the next check.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Activity.rows() = findViewById<ViewGroup>(R.id.photo_list).children.toList()
    private fun Activity.names() = rows().map { it.findViewById<TextView>(R.id.name).text.toString() }
    private fun Activity.shown() = findViewById<View>(R.id.capture_show).isVisible
    private fun open(intent: Intent) = Robolectric.buildActivity(FragmentAttachActivity::class.java, intent).setup().get()
    /**
     * nextStartedActivityForResult is read first to remove the pending entry, so later checks of
     * started activities see only what follows. Then each requested permission gets the given
     * result.
     */
    private fun answer(a: Activity, result: Int) = shadowOf(a).run { nextStartedActivityForResult; lastRequestedPermission }.run {
        a.onRequestPermissionsResult(requestCode, requestedPermissions, IntArray(requestedPermissions.size) { result }); idle()
    }

    @Test
    fun listTakeSavePreviewAndDelete() {
        ATInterstitialAutoAd.calls.clear()
        // A file already in the directory before start must appear in the list.
        val old = File(PhotoViewModel.photoDirectory, "1.jpg").apply { writeText("jpg") }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.click(R.id.tab_photo)
        assertEquals(listOf("1.jpg"), main.names())

        main.click(R.id.take_photo)
        answer(main, PERMISSION_DENIED)
        assertEquals("您拒绝了授予权限，相关功能不可用", ShadowToast.getTextOfLatestToast())
        // After a denial, no capture screen is started.
        assertNull(shadowOf(main).peekNextStartedActivityForResult())

        val app = AppHolder.get()
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION)
        // The passive provider's last known location is what the saved photo gets as its EXIF
        // position.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.PASSIVE_PROVIDER, Location("gps").apply { latitude = 22.54; longitude = 113.93 })
        main.click(R.id.take_photo)
        val closed = open(shadowOf(main).nextStartedActivityForResult.intent)
        closed.click(R.id.take_photo)
        assertTrue(closed.shown())
        closed.onBackPressedDispatcher.onBackPressed(); idle()
        assertFalse(closed.shown()) // back to the live preview, the screen stays
        assertFalse(closed.isFinishing)
        assertEquals(2, ATInterstitialAutoAd.calls.size) // asked for the PAISHEZHONG interstitial
        closed.click(R.id.take_photo)
        closed.click(R.id.re_capture)
        assertFalse(closed.shown())
        BaseConfig.configs[InterstitialMap.PAISHEZHONG] = false
        closed.click(R.id.photo_close)
        assertTrue(closed.isFinishing)
        // With its key set to false, closing adds no interstitial call.
        assertEquals(2, ATInterstitialAutoAd.calls.size)
        // Clears the key so later ads are on again.
        BaseConfig.configs.clear()

        main.click(R.id.take_photo)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val take = open(request)
        take.click(R.id.take_photo)
        take.click(R.id.save)
        assertFalse(take.shown())
        take.onBackPressedDispatcher.onBackPressed()
        assertTrue(take.isFinishing)
        // Saving and leaving brings the count to 4.
        assertEquals(4, ATInterstitialAutoAd.calls.size)
        assertEquals(Activity.RESULT_OK, shadowOf(take).resultCode)
        val saved = PhotoViewModel.photoDirectory.listFiles()!!.single { it != old }
        // Latitude and longitude match the last known location within 1e-5 degrees.
        assertArrayEquals(doubleArrayOf(22.54, 113.93), ExifInterface(saved).latLong, 1e-5)

        controller.pause().stop()
        // The result is delivered while the activity is stopped and is handled after restart and
        // resume.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        controller.restart().resume(); idle()
        assertEquals(6, ATInterstitialAutoAd.calls.size) // and the photo-saved one
        assertEquals(setOf("1.jpg", saved.name), main.names().toSet())

        fun place(): String {
            // Tapping a row starts a preview screen for that file, and the address line is read
            // from that screen.
            main.rows()[main.names().indexOf(saved.name)].performClick()
            return open(shadowOf(main).nextStartedActivityForResult.intent).findViewById<TextView>(R.id.address_text).text.toString()
        }
        GeocoderAnswer.answer = mutableListOf(Address(Locale.CHINA).apply { listOf("中国", "广东省深圳市", "南山区").forEachIndexed(::setAddressLine) })
        // The address lines are joined after the place prefix.
        assertEquals("拍摄地点：中国广东省深圳市南山区", place())
        GeocoderAnswer.answer = null
        // A geocoder failure gives the unknown place text, and so does the empty list below.
        assertEquals("拍摄地点：未知", place())
        GeocoderAnswer.answer = mutableListOf()
        assertEquals("拍摄地点：未知", place())

        main.rows()[main.names().indexOf("1.jpg")].findViewById<View>(R.id.delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as QMUIDialog
        // Every view whose text includes the word is collected. The message also contains the
        // word, so the action button is the last one found.
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "删除", View.FIND_VIEWS_WITH_TEXT) }
            .last().performClick() // the action, after the message
        idle()
        assertFalse(old.exists())
        // Only the saved photo remains in the list.
        assertEquals(listOf(saved.name), main.names())
    }

    @Test
    fun withoutLocationCaptureAsksOnceAndWritesNoPlace() {
        // The capture screen is opened directly, with no location permission granted.
        val take = open(Intent().putExtra("fragmentClass", TakePhotoActivity::class.java.name))
        take.click(R.id.take_photo)
        // Only fine location is requested on capture here.
        assertEquals(listOf(ACCESS_FINE_LOCATION), shadowOf(take).lastRequestedPermission.requestedPermissions.toList())
        answer(take, PERMISSION_DENIED)
        // Capture goes ahead despite the denial.
        assertTrue(take.shown())
        take.click(R.id.save)
        val saved = PhotoViewModel.photoDirectory.listFiles()!!.single()
        // With no location available, no EXIF position is written.
        assertNull(ExifInterface(saved).latLong)
        val asked = shadowOf(take).lastRequestedPermission
        take.click(R.id.take_photo) // within 15 minutes of the denial: no new prompt
        // The same request object means no new permission prompt was made.
        assertSame(asked, shadowOf(take).lastRequestedPermission)
        assertTrue(take.shown())
    }
}
