// Stand-in for the AnyThink (TopOn) ad SDK's auto-loading reward video: init "loads" each placement
// at once, show plays it (start, reward, close) and uses it up. No network; calls records each request.
package com.anythink.rewardvideo.api

import android.app.Activity
import android.content.Context

interface ATRewardVideoAutoLoadListener { fun onRewardVideoAutoLoaded(placementId: String) }

interface ATRewardVideoAutoEventListener { fun onRewardedVideoAdPlayStart() {}; fun onReward(); fun onRewardedVideoAdClosed() {} }

object ATRewardVideoAutoAd {
    val calls = mutableListOf<String>()
    private val ready = mutableSetOf<String>()

    fun isAdReady(placementId: String) = placementId in ready

    fun init(context: Context, placementIds: Array<String>, listener: ATRewardVideoAutoLoadListener) = placementIds.forEach {
        calls += "init:$it"; ready += it; listener.onRewardVideoAutoLoaded(it)
    }

    fun show(activity: Activity, placementId: String, listener: ATRewardVideoAutoEventListener) {
        if (!ready.remove(placementId)) return
        calls += "show:$placementId"
        listener.onRewardedVideoAdPlayStart(); listener.onReward(); listener.onRewardedVideoAdClosed()
    }
}
