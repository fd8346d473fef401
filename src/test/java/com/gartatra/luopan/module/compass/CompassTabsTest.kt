/*
 * Drives the compass screen (tab 0) and the luopan screen (tab 1) of MainActivity with shadow
 * sensors, location and geocoder. turn feeds a magnetic reading and a gravity reading for a given
 * heading. The tests then check panel rotation, heading text, lock, address lookup, skin results
 * and day/night colours. GeocoderAnswer replaces Geocoder.getFromLocation, so each test sets the
 * address list, or null for a failure.
 */
package com.gartatra.luopan.module.compass

import android.Manifest.permission.*
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.*
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.luopan.R
import com.gartatra.luopan.module.main.MainActivity
import device.DeviceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.util.Locale
import kotlin.math.*

/** The geocoder's answer for any location; null fails as a geocoder without network does. */
@Implements(Geocoder::class)
class GeocoderAnswer {
    // Returns the same answer whatever the location, and ignores the maximum count.
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = answer ?: throw java.io.IOException("no network")

    // This is a shared static value that starts as an empty list. It keeps whatever a test sets,
    // including across other test classes that use this shadow.
    companion object { var answer: List<Address>? = listOf() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderAnswer::class])
class CompassTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    /**
     * Both sensors are registered so the screens receive both readings.
     */
    private val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
    private val magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD).also { sensors.addSensor(it) }
    private lateinit var main: MainActivity
    private lateinit var view: View

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * selectTab switches tabs in code. The fragment tag is "tab" plus the tab index.
     */
    private fun start(tab: Int) {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectTab(tab)
        view = main.supportFragmentManager.findFragmentByTag("tab$tab")!!.requireView()
    }
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = view.findViewById<View>(id).performClick()
    private fun drawable(id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    private fun send(s: Sensor, vararg v: Float) {
        // Delivers the event to registered listeners, then idles so UI updates posted to the main
        // looper run.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, v).build(), s)
        idle()
    }

    /** A flat phone whose top points [heading] degrees east of magnetic north. */
    private fun turn(heading: Double) = Math.toRadians(heading).let {
        // The field along device x is -sin h and along y is cos h, with a downward z. For example,
        // h = 30.5° gives about (-0.51, 0.86, -40).
        send(magnet, -sin(it).toFloat(), cos(it).toFloat(), -40f)
        send(accel, 0f, 0f, 9.8f)
    }

    /** Result of the skin list opened by the skin button: type [type], skin [index] used there. */
    private fun skinUsed(type: Int, index: Int) {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SelectSkinActivity::class.java.name, intent.getStringExtra("fragmentClass"))
        assertEquals(type, intent.getIntExtra("type", 0))
        // The preference is written here the way the list screen writes it when "use" is clicked.
        DeviceHelper.sp(app).edit().putInt("skin_$type", index).commit()
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        idle()
    }

    @Test
    fun compassTurnsUntilLockedAndShowsTheAddress() {
        start(0)
        turn(30.5)
        // The panel turns opposite to the heading. The heading text cuts 30.5 down to 30 and puts
        // the direction first.
        assertEquals(-30.5f, view.findViewById<View>(R.id.panel).rotation, 0.1f)
        assertEquals("东北30°", text(R.id.rotation))
        turn(350.5)
        // 350.5 reads as north with 350 degrees.
        assertEquals("北350°", text(R.id.rotation))
        click(R.id.lock)
        turn(100.0)
        // While locked, new readings leave the text unchanged.
        assertEquals("北350°", text(R.id.rotation))

        assertEquals("点我开启权限显示信息", text(R.id.address_text))
        click(R.id.address_text)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The two zeros are PERMISSION_GRANTED for both permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        fun located(vararg lines: String?) {
            // null makes the shadow throw as a failed lookup. Otherwise each given string becomes
            // one address line.
            GeocoderAnswer.answer = if (null in lines) null else listOf(Address(Locale.CHINA).apply { lines.forEachIndexed(::setAddressLine) })
            locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.2; longitude = 120.1 })
            idle()
        }
        located("中国浙江省杭州市西湖区")
        assertEquals("中国浙江省杭州市西湖区", text(R.id.address_text))
        located(null)
        assertEquals("解析地址信息失败", text(R.id.address_text))
        // Several lines are joined with no separator into one address.
        located("中国", "浙江省杭州市", "西湖区")
        assertEquals("中国浙江省杭州市西湖区", text(R.id.address_text))
        // An empty list also shows the failure text.
        located()
        assertEquals("解析地址信息失败", text(R.id.address_text))
    }

    @Test
    fun compassSkinAndDayNightStyle() {
        fun colours() = listOf((view.background as ColorDrawable).color, view.findViewById<TextView>(R.id.rotation).currentTextColor)
        // The night style and skin index 2 are set before the activity starts, so both load on
        // creation.
        DeviceHelper.sp(app).edit().putInt("qmui_skin", R.style.HomeStyleNight).putInt("skin_1", 2).commit()
        start(0)
        // Skin index 2 maps to drawable number 3.
        assertEquals(R.drawable.panel_1_3, drawable(R.id.panel))
        // Night mode uses background 0xFF111827 and text 0xFFF3F4F6.
        assertEquals(listOf(0xFF111827.toInt(), 0xFFF3F4F6.toInt()), colours())
        click(R.id.skin)
        skinUsed(1, 4)
        // Index 4 selects pointer_1_5.
        assertEquals(R.drawable.pointer_1_5, drawable(R.id.pointer))

        click(R.id.switch_day_night)
        val day = listOf(0xFFFFFFFF.toInt(), 0xFF222222.toInt())
        assertEquals(day, colours())
        // The toggle saves the day style, so the fresh start below keeps the day colours.
        assertEquals(R.style.HomeStyleDay, DeviceHelper.sp(app).getInt("qmui_skin", 0))
        start(0)
        assertEquals(day, colours())
    }

    @Test
    fun luopanTurnsShowsSkinSet2AndOpensItsDescription() {
        DeviceHelper.sp(app).edit().putInt("skin_2", 2).commit()
        start(1)
        assertEquals(R.drawable.panel_2_3, drawable(R.id.panel))
        assertEquals("3", text(R.id.skin_number))
        turn(30.5)
        assertEquals(-30.5f, view.findViewById<View>(R.id.panel).rotation, 0.1f)
        // The two direction labels show the heading's sector and the opposite sector.
        assertEquals(listOf("东北30°", "东北", "西南"), listOf(R.id.rotation, R.id.lat, R.id.lng).map(::text))
        turn(260.5)
        // At 260.5 the sector is west and the opposite sector is east.
        assertEquals(listOf("西260°", "西", "东"), listOf(R.id.rotation, R.id.lat, R.id.lng).map(::text))
        click(R.id.lock)
        turn(200.0)
        assertEquals("西260°", text(R.id.rotation))

        click(R.id.skin)
        skinUsed(2, 5)
        assertEquals(R.drawable.panel_2_6, drawable(R.id.panel))
        assertEquals("6", text(R.id.skin_number))

        click(R.id.describe)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FragmentAttachActivity::class.java.name, intent.component!!.className)
        val describe = Robolectric.buildActivity(FragmentAttachActivity::class.java, intent).setup().get()
        // The describe screen is a fragment hosted in FragmentAttachActivity. The first child of
        // its root shows the luopan_describe string.
        val root = (describe.supportFragmentManager.fragments.single() as LuopanDescribeActivity).binding.root as ViewGroup
        assertEquals(app.getString(R.string.luopan_describe), (root.getChildAt(0) as TextView).text)
    }
}
