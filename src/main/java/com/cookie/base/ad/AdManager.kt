package com.cookie.base.ad

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.AppHolder
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.interstitial.api.ATInterstitialAutoEventListener
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener
import com.cookie.base.base.BaseConfig
import com.cookie.base.util.ContextUtils
import entry.AdEntryPoint
import kotlinx.coroutines.CoroutineScope
import reward.RewardEntryPoint
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/** Ad switches: a key shows ads unless BaseConfig.configs holds it as false. */
class AdManager {
    val interstitialListener = object : ATInterstitialAutoEventListener {}

    fun canShowAd(key: String) = isAdEnabled(key)

    companion object {
        fun isAdEnabled(key: String) = BaseConfig.configs[key] != false
    }
}

/** Shows the interstitial once it has loaded, if [isRequest] is still set, and clears it. */
class InterstitialLoadListener(private val isRequest: Ref.BooleanRef, private val owner: LifecycleOwner) :
    ATInterstitialAutoLoadListener {
    override fun onInterstitialAutoLoaded(placementId: String) {
        if (!isRequest.element) return
        isRequest.element = false
        ATInterstitialAutoAd.show(ContextUtils.activityOf(owner), placementId, AppHolder.get().adManager.interstitialListener)
    }
}

/** The banner load run by launchWhenResumed: fills the ATNativeAdView [container] with the ad. */
class BannerLoadBlock(
    private val container: ViewGroup, owner: LifecycleOwner, private val placementId: String,
    module: AdEntryPoint, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = (container as ATNativeAdView).render(placementId)
}

/** Reward-video events: the reward calls [onReward] with true. */
class RewardListenerAdapter(entryPoint: RewardEntryPoint, private val onReward: (Boolean) -> Unit) :
    ATRewardVideoAutoEventListener {
    override fun onReward() = onReward(true)
}
