/*
 * Robolectric tests of the weather list, the city manager and the city picker, run against a local
 * stub weather server. Before each test, setUp writes a two-city list under W_CITY in shared
 * preferences and points weather_base_url at that server. host launches FragmentAttachActivity
 * around the chosen fragment. waitFor advances the main looper until a view or toast appears,
 * because weather data comes back from the server thread. Results are checked through both the
 * views and savedCities.
 */
package com.gartatra.weather

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cookie.base.base.BaseConfig
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.weather.module.weather.CityManageFragment
import com.gartatra.weather.module.weather.WeatherFragment
import com.gartatra.weather.module.weather.savedCities
import device.DeviceHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.startWeatherServer

/**
 * findViewHolderForAdapterPosition gives null for rows that are not laid out, so reaching row 8
 * relies on the 900dp-tall screen set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class WeatherCityTest {
    /**
     * Port 0 takes a free port. The server starts lazily on its first use in save and is then
     * shared by every test in the class.
     */
    companion object { val server by lazy { startWeatherServer(0) } }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        save("""[{"name":"北京","selected":true},{"name":"上海","selected":false}]""")
    }

    /**
     * commit writes synchronously, so the fragment launched next already sees the cities and the
     * base URL. The URL ends in a slash, as Retrofit base URLs require.
     */
    private fun save(cities: String) = DeviceHelper.sp(app).edit().putString("W_CITY", cities)
        .putString("weather_base_url", "http://127.0.0.1:${server.address.port}/").commit()

    /**
     * Uses joinToString's default ", " separator, giving for example "北京:true, 上海:false".
     */
    private fun saved() = savedCities(app).joinToString { "${it.name}:${it.selected}" }

    /**
     * setup() takes the activity through create, start and resume. The fragment to host is named
     * by class in the fragmentClass extra.
     */
    private fun host(fragment: Class<*>) = Robolectric.buildActivity(FragmentAttachActivity::class.java,
        Intent(app, FragmentAttachActivity::class.java).putExtra("fragmentClass", fragment.name)).setup().get()

    /**
     * Each round advances the paused main looper by 20 ms of virtual time, then sleeps 10 ms of
     * real time so server and network threads can progress. The loop gives up after 300 rounds,
     * about 6 s of looper time.
     */
    private fun <T : Any> waitFor(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.rv_list)
    private fun RecyclerView.row(i: Int) = waitFor { findViewHolderForAdapterPosition(i) }.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun weatherListsDaysWithAdRowsAndFollowsTheSelectedCity() {
        // With the ad switch false, ad row 3 is still present but stays an empty ViewGroup.
        BaseConfig.configs["ad_tianqi_xinxiliu"] = false
        val off = host(WeatherFragment::class.java).list()
        waitFor { off.findViewHolderForAdapterPosition(8) }
        assertEquals(0, (off.row(3) as ViewGroup).childCount)

        BaseConfig.configs.remove("ad_tianqi_xinxiliu") // nothing set: on
        val weather = host(WeatherFragment::class.java)
        val rv = weather.list()
        waitFor { rv.findViewHolderForAdapterPosition(8) }
        // 9 rows: ad rows sit at positions 3 and 7, and the other 7 rows are days.
        assertEquals(9, rv.adapter!!.itemCount)
        assertEquals("北京", weather.findViewById<TextView>(R.id.tv_title).text)
        assertTrue(rv.row(0).text(R.id.tv_day).startsWith("昨天"))
        assertTrue(rv.row(1).text(R.id.tv_day).startsWith("今天"))
        assertEquals("晴", rv.row(1).text(R.id.tv_weather))
        assertTrue(rv.row(2).text(R.id.tv_day).startsWith("明天"))
        assertTrue(rv.row(4).text(R.id.tv_day).matches(Regex("周[一二三四五六日] \\d\\d-\\d\\d")))
        // An ad row's first child is the "广告" TextView rendered by the ATNativeAdView stub. That
        // child may appear after binding, hence the waitFor.
        for (ad in listOf(3, 7)) assertEquals("广告", waitFor { (rv.row(ad) as ViewGroup).getChildAt(0) as TextView? }.text)

        val manage = host(CityManageFragment::class.java).list()
        // Tapping row 1 selects 上海 and clears 北京. The weather screen hosted earlier then reloads,
        // and the test waits for today's row to show 上海's temperature.
        manage.row(1).performClick()
        assertEquals("北京:false, 上海:true", saved())
        waitFor { rv.findViewHolderForAdapterPosition(1)?.takeIf { it.itemView.text(R.id.tv_temp) == "11~19℃" } }
        assertEquals("上海", weather.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun deletingDropsEveryEntryOfTheNameAndKeepsTheLastCity() {
        // 北京 is listed twice to check that deleting it by name removes both entries.
        save("""[{"name":"上海","selected":true},{"name":"北京","selected":false},{"name":"广州","selected":false},""" +
            """{"name":"北京","selected":false}]""")
        val rv = host(CityManageFragment::class.java).list()
        fun deleteFirst() = rv.row(0).findViewById<View>(R.id.fl_delete).performClick()
        deleteFirst()
        // Deleting the selected 上海 passes the selection to the first remaining entry.
        assertEquals("北京:true, 广州:false, 北京:false", saved())
        deleteFirst()
        assertEquals("广州:true", saved())
        // Only 广州 is left, so this delete is refused with a toast, and both the list and the
        // preference stay unchanged.
        deleteFirst()
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals("至少保留一个城市", ShadowToast.getTextOfLatestToast())
        assertEquals("广州:true", saved())
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun pickerListsTheDatabaseCitiesAndThePickedOneJoins() {
        val manage = host(CityManageFragment::class.java) as FragmentActivity
        manage.findViewById<View>(R.id.tv_title).performClick()
        // The title tap starts the picker for a result. Its intent is rebuilt here as a real
        // activity.
        val started = shadowOf(manage).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FragmentAttachActivity::class.java, started.intent).setup().get()
        val rv = picker.list()
        assertEquals("西安", rv.row(7).text(R.id.tv_name))
        assertEquals(8, rv.adapter!!.itemCount)
        rv.row(5).performClick()
        assertTrue(picker.isFinishing)
        // Robolectric does not return the result by itself, so the picker's result intent is
        // passed back to the manager here. The picked row 5, 成都, is then appended unselected.
        shadowOf(manage).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("北京:true, 上海:false, 成都:false", saved())
        assertEquals(3, manage.list().adapter!!.itemCount)
    }
}
