/*
 * Tests MainActivity's tab bar, the privacy-policy link and the double-back exit. After each tab
 * click, exactly one fragment tagged "tab…" must be visible, of the matching class, with its tab
 * marked selected. The back test measures presses against lastBackPressTime. It then checks that
 * stopping the activity flags the app as in the background.
 */
package com.gartatra.luopan.module.main

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.startup.InitializationProvider
import app.AppHolder
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.luopan.R
import com.gartatra.luopan.module.MineFragment
import com.gartatra.luopan.module.compass.HomeFragment
import com.gartatra.luopan.module.compass.LuopanFragment
import com.gartatra.luopan.module.photo.PhotoFragment
import com.gartatra.weather.module.weather.WeatherFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Runs the main-looper tasks that fall due within ms of simulated time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun tabsShowTheirScreensAndTheMinePagesOpen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single fails if no tab fragment, or more than one, is visible.
        fun shown() = activity.supportFragmentManager.fragments.single { it.tag?.startsWith("tab") == true && !it.isHidden }
        assertTrue(shown() is HomeFragment)
        val tabs = listOf(R.id.tab_compass, R.id.tab_luopan, R.id.tab_photo, R.id.tab_weather, R.id.tab_mine)
        val screens = listOf(HomeFragment::class, LuopanFragment::class, PhotoFragment::class, WeatherFragment::class, MineFragment::class)
        tabs.forEachIndexed { i, id ->
            activity.findViewById<View>(id).performClick()
            assertEquals(screens[i], shown()::class)
            assertTrue(activity.findViewById<View>(id).isSelected)
        }
        activity.findViewById<View>(R.id.privacy_policy).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FragmentAttachActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(FragmentAttachActivity::class.java, intent).setup().get()
        // The web screen's WebView is the content view's first child. lastLoadedUrl is the address
        // it was asked to load.
        val url = shadowOf(web.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }).lastLoadedUrl
        // The url is passed as the failure message, so the actual address shows if the check
        // fails.
        assertTrue(url, url.endsWith("/privacy-policy.html?OU=2&productName=罗盘指南针"))
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishesAndTheAppGoesToTheBackground() {
        // Android creates the manifest's startup provider, which starts the process lifecycle; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.gartatra.luopan.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Before any back press, the app counts as in the foreground.
        assertFalse(AppHolder.get().config.isBackground)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("再次点击返回键退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Moving the first press more than 2 s into the past makes the next press start the
        // sequence again, so that press only shows the toast.
        activity.lastBackPressTime -= 2001 // the first press was more than 2 s ago
        ShadowToast.reset()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("再次点击返回键退出应用", ShadowToast.getTextOfLatestToast())
        // This press comes within 2 s of the previous one, so the activity finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.pause().stop()
        // The background flag is set after pause and stop, once about 1 s of main-looper time has
        // run.
        idle(1000)
        assertTrue(AppHolder.get().config.isBackground)
    }
}
