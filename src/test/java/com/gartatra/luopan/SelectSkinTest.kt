/*
 * Opens the skin list inside FragmentAttachActivity with a type extra. It checks which skins are
 * listed, what each "use" click saves under "skin_<type>" and which ads that click triggers. The
 * first skin is used at once, with an interstitial. Other skins go through a reward video unless
 * "show_reward_info" is false. The static config and the recorded ad calls are cleared in init.
 */
package com.gartatra.luopan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.cookie.base.base.BaseConfig
import com.cookie.base.base.FragmentAttachActivity
import device.DeviceHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectSkinTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Entries in the ad classes' call log read as "action:placement".
     */
    private val inter = "show:YOUR_INTERSTITIAL_PLACEMENT_ID"
    private val reward = "YOUR_REWARD_PLACEMENT_ID"
    private lateinit var activity: Activity
    private lateinit var list: RecyclerView

    init {
        BaseConfig.configs.clear()
        ATInterstitialAutoAd.calls.clear()
        ATRewardVideoAutoAd.calls.clear()
    }

    /** As the Compass (1) / Luopan (2) tab opens it. */
    private fun open(type: Int) {
        val intent = Intent(app, FragmentAttachActivity::class.java).putExtra("type", type)
            .putExtra("fragmentClass", "com.gartatra.luopan.module.compass.SelectSkinActivity")
        activity = Robolectric.buildActivity(FragmentAttachActivity::class.java, intent).setup().get()
        // The list is the first child of the content view.
        list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
    }

    /**
     * Clicks "use" in the item at adapter position i.
     */
    private fun use(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.use).performClick()

    /**
     * -1 means nothing has been saved for that type.
     */
    private fun saved(type: Int) = DeviceHelper.sp(app).getInt("skin_$type", -1)

    @Test
    fun listShowsSixPairsOfTheTypeFirstIsFree() {
        open(1)
        assertEquals(6, list.childCount)
        // The sixth item shows panel_1_6, so drawable names number items from 1.
        val panel = (list.getChildAt(5) as ViewGroup).getChildAt(0) as ImageView
        assertEquals(R.drawable.panel_1_6, shadowOf(panel.drawable).createdFromResId)
        use(0)
        assertEquals(0, saved(1))
        // Using a skin finishes the screen with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(inter, ATInterstitialAutoAd.calls.last())
        assertTrue(ATRewardVideoAutoAd.calls.isEmpty())
    }

    @Test
    fun otherSkinIsSavedAtOnceWithRewardsOff() {
        BaseConfig.configs["show_reward_info"] = false
        open(2)
        use(3)
        assertEquals(3, saved(2))
        assertTrue(ATRewardVideoAutoAd.calls.isEmpty())
    }

    @Test
    fun otherSkinIsSavedByRewardOfNewOrReadyVideo() {
        open(2) // nothing set: rewards and interstitials on
        use(4)
        // The first reward use initialises the placement before showing it, and the skin is saved
        // only after the reward.
        assertEquals(listOf("init:$reward", "show:$reward"), ATRewardVideoAutoAd.calls)
        assertEquals(4, saved(2))
        assertEquals(inter, ATInterstitialAutoAd.calls.last())
        // Because the test initialises the placement itself first, the next use records only a
        // show.
        ATRewardVideoAutoAd.init(app, arrayOf(reward), object : ATRewardVideoAutoLoadListener {
            override fun onRewardVideoAutoLoaded(placementId: String) {}
        })
        ATRewardVideoAutoAd.calls.clear()
        use(3)
        assertEquals(listOf("show:$reward"), ATRewardVideoAutoAd.calls)
        assertEquals(3, saved(2))
    }
}
