/*
 * Lets the user pick a skin and saves the index under a key built from the skin type. Position 0
 * is saved at once; other positions are saved through a reward callback, run directly when the
 * reward ad is disabled, after showing a ready ad, or after one is loaded. saveSkin then marks the
 * host activity's result OK, requests an interstitial and publishes the chosen skin.
 */
package com.gartatra.luopan.module.compass

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.ads.AdHelper
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.gartatra.luopan.R
import com.gartatra.luopan.databinding.ActivitySelectSkinBinding
import com.cookie.base.ad.AdManager
import com.cookie.base.ad.RewardListenerAdapter
import com.cookie.base.base.BaseVmFragment
import com.cookie.base.base.OnItemViewClickListener
import com.cookie.base.util.ContextUtils
import dagger.hilt.android.AndroidEntryPoint
import entrypoint.EntryPointResolver
import device.DeviceHelper
import reward.RewardEntryPoint

@AndroidEntryPoint
class SelectSkinActivity : BaseVmFragment<ActivitySelectSkinBinding>() ,
    OnItemViewClickListener{
    /**
     * Scoped to the host activity, so this page shares the view model with anything else that
     * activity shows.
     */
    private val vm: SelectSkinViewModel by viewModels(ownerProducer = { requireActivity() })


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().vm = vm
        requireBinding().page = this
    }

    override fun onItemClick(
        root: android.view.View, v: android.view.View, item: Any, position: Int
    ) {
        item as Pair<*, *>
        when (v.id) {
            R.id.use -> {
                if (position == 0) {
                    saveSkin(this, position)
                } else {
                    // The Boolean is not examined; any call saves the skin.
                    val onReward: (Boolean) -> Unit = { saveSkin(this, position) }
                    val applicationContext = ContextUtils.contextOf(this).applicationContext
                    val entryPoint =
                        EntryPointResolver.get(applicationContext, RewardEntryPoint::class.java)
                    if (!AdManager.isAdEnabled("show_reward_info")) {
                        onReward(true)
                    } else if (ATRewardVideoAutoAd.isAdReady("YOUR_REWARD_PLACEMENT_ID")) {
                        ATRewardVideoAutoAd.show(
                            ContextUtils.activityOf(this),
                            "YOUR_REWARD_PLACEMENT_ID",
                            RewardListenerAdapter(entryPoint, onReward)
                        )
                    } else {
                        val context = ContextUtils.contextOf(this)
                        val placementIds = arrayOf("YOUR_REWARD_PLACEMENT_ID")
                        val listener = com.billy.android.swipe.RewardVideoLoadListener()
                        listener.page = this
                        listener.entryPoint = entryPoint
                        listener.onReward = onReward
                        // No ad is ready, so loading starts with a listener told to show the ad
                        // once loaded and pass the reward to onReward.
                        listener.showWhenLoaded = true
                        ATRewardVideoAutoAd.init(context, placementIds, listener)
                    }
                }
            }
        }
    }

    companion object {
        fun saveSkin(activity: SelectSkinActivity, index: Int) {
            val context = activity.requireContext()
            // For example type 2 and index 3 store skin_2 = 3, which LuopanFragment reads back;
            // the inner apply() is the editor's asynchronous write.
            DeviceHelper.sp(context).edit().apply {
                putInt("skin_${activity.vm.type.value!!}", index)
                apply()
            }
            activity.requireActivity().setResult(Activity.RESULT_OK)
            // Type 1 uses one interstitial placement and every other type the other. Afterwards
            // the chosen entry of skinListLiveData becomes skinLiveData's value, so index must lie
            // within the loaded list.
            AdHelper.showInterstitial(
                activity, if (activity.vm.type.value == 1) {
                    "zhinanzhenhuanfu_tab_inter"
                } else {
                    "luopanhuanfu_tab_inter"
                }
            )
            (activity.vm.skinLiveData as MutableLiveData<Pair<Int, Int>>).value =
                activity.vm.skinListLiveData.value!![index]

        }
    }
}
