package com.billy.android.swipe

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.cookie.base.ad.RewardListenerAdapter
import com.cookie.base.util.ContextUtils
import com.gartatra.luopan.module.compass.SelectSkinActivity
import reward.RewardEntryPoint

/** SelectSkinActivity's reward-video load listener: once loaded, shows it if [a] is set, and clears [a]. */
class e : ATRewardVideoAutoLoadListener {
    var a = false
    lateinit var b_3: SelectSkinActivity
    lateinit var c: RewardEntryPoint
    lateinit var d_3: (Boolean) -> Unit

    override fun onRewardVideoAutoLoaded(placementId: String) {
        if (!a) return
        a = false
        ATRewardVideoAutoAd.show(ContextUtils.activityOf(b_3), placementId, RewardListenerAdapter(c, d_3))
    }
}
