/*
 * Lets a caller request a show that happens on the next load event. page, entryPoint and onReward
 * must be assigned before such an event, or reading them throws.
 */
package com.billy.android.swipe

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.cookie.base.ad.RewardListenerAdapter
import com.cookie.base.util.ContextUtils
import com.gartatra.luopan.module.compass.SelectSkinActivity
import reward.RewardEntryPoint

/** SelectSkinActivity's reward-video load listener: once loaded, shows it if [showWhenLoaded] is set, and clears it. */
class RewardVideoLoadListener : ATRewardVideoAutoLoadListener {
    var showWhenLoaded = false
    lateinit var page: SelectSkinActivity
    lateinit var entryPoint: RewardEntryPoint
    lateinit var onReward: (Boolean) -> Unit

    override fun onRewardVideoAutoLoaded(placementId: String) {
        if (!showWhenLoaded) return
        // Reset first, so later load events show nothing until a caller sets the flag again.
        showWhenLoaded = false
        ATRewardVideoAutoAd.show(ContextUtils.activityOf(page), placementId, RewardListenerAdapter(entryPoint, onReward))
    }
}
