// Stand-in for the AnyThink (TopOn) ad SDK's native ad container: render fills it with a plain
// "广告" label at once, offline; shown counts the renders per placement.
package com.anythink.nativead.api

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

class ATNativeAdView(context: Context) : FrameLayout(context) {
    fun render(placementId: String) {
        removeAllViews()
        addView(TextView(context).apply { text = "广告" })
        shown[placementId] = (shown[placementId] ?: 0) + 1
    }

    companion object { val shown = mutableMapOf<String, Int>() }
}
