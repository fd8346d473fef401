// Stand-in for the AnyThink (TopOn) ad SDK's auto-loading interstitial: init "loads" each placement
// at once, show plays it by calling its listener and uses it up. No network; calls records each request.
package com.anythink.interstitial.api

import android.app.Activity
import android.content.Context

interface ATInterstitialAutoLoadListener { fun onInterstitialAutoLoaded(placementId: String) }

interface ATInterstitialAutoEventListener { fun onInterstitialAdShow() {}; fun onInterstitialAdClose() {} }

object ATInterstitialAutoAd {
    val calls = mutableListOf<String>()
    private val ready = mutableSetOf<String>()

    fun setLocalExtra(placementId: String, extra: Map<String, Any>) {}

    fun isAdReady(placementId: String) = placementId in ready

    fun init(context: Context, placementIds: Array<String>, listener: ATInterstitialAutoLoadListener) = placementIds.forEach {
        calls += "init:$it"; ready += it; listener.onInterstitialAutoLoaded(it)
    }

    fun show(activity: Activity, placementId: String, listener: ATInterstitialAutoEventListener) {
        if (!ready.remove(placementId)) return
        calls += "show:$placementId"; listener.onInterstitialAdShow(); listener.onInterstitialAdClose()
    }
}
