/*
 * Builds the user agreement and privacy policy links and shows interstitial and banner ads, each
 * gated by the app's ad manager for a given key name. Both links are computed once, when the
 * object is first used, from an OU value parsed out of the JSON stored under "apps" and from the
 * app name string. Interstitials are shown at once when already loaded, otherwise loading is
 * started with a listener. Banners are loaded inside the owner's lifecycle scope.
 */
package app.ads

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.gartatra.luopan.R
import com.cookie.base.ad.BannerLoadBlock
import com.cookie.base.ad.InterstitialLoadListener
import com.cookie.base.data.bean.Apps
import com.cookie.base.util.ContextUtils
import com.google.gson.Gson
import app.AppHolder
import entrypoint.EntryPointResolver
import entry.AdEntryPoint
import kotlin.jvm.internal.Ref
import device.DeviceHelper

object AdHelper {

     /**
      * If the stored JSON is missing, unparsable or has no ou, runCatching yields null and OU
      * falls back to 2.
      */
     val USER_AGREEMENT_URL = "http://203.0.113.10/user-agreement.html?OU=${runCatching {
         Gson().fromJson(DeviceHelper.sp(AppHolder.getApp()).
         getString("apps", null), Apps::class.java).ou}.getOrNull()?:2}&productName=${AppHolder.getApp().getString(
                     R.string.app_name)}"

     val PRIVACY_POLICY_URL = "http://203.0.113.10/privacy-policy.html?OU=${runCatching {
         Gson().fromJson(DeviceHelper.sp(AppHolder.getApp()).
         getString("apps", null), Apps::class.java).ou}.getOrNull()?:2}&productName=${AppHolder.getApp().getString(
         R.string.app_name)}"


    /**
     * Does nothing when the ad manager refuses this key name.
     */
    fun showInterstitial(owner: LifecycleOwner, keyName: String) {
        val adManager = AppHolder.getApp().adManager
        if (adManager.canShowAd(keyName)) {
            val autoPlaceId = "YOUR_INTERSTITIAL_PLACEMENT_ID"
            val module = EntryPointResolver.get(AppHolder.getApp().applicationContext, AdEntryPoint::class.java)
            // Requests an ad width of two thirds of the screen width, for example 720 pixels on a
            // 1080-pixel-wide screen; it is set before both the show and the load path.
            ATInterstitialAutoAd.setLocalExtra(autoPlaceId, mapOf("key_width" to ContextUtils.contextOf(owner).resources.displayMetrics.widthPixels*2/3))
            // A ready ad is shown with the interstitial listener from the ad entry point config;
            // otherwise loading starts and the request flag and owner go to
            // InterstitialLoadListener.
            if (ATInterstitialAutoAd.isAdReady(autoPlaceId)) {
                ATInterstitialAutoAd.show(ContextUtils.activityOf(owner), autoPlaceId, module.adConfig().interstitialListener)
            } else {
                val isRequest = Ref.BooleanRef()
                isRequest.element = true
                ATInterstitialAutoAd.init(
                    ContextUtils.activityOf(owner), arrayOf(autoPlaceId), InterstitialLoadListener(
                        isRequest, owner
                    )
                )
            }
        }
    }

    /**
     * Like showInterstitial, this is skipped when the ad manager refuses the key name.
     */
    fun showBanner(owner: LifecycleOwner, keyName: String, bannerContainer: ViewGroup) {
        val adManager = AppHolder.getApp().adManager
        if (adManager.canShowAd(keyName)) {
            val placementId = "YOUR_BANNER_PLACEMENT_ID"
            val module = EntryPointResolver.get(ContextUtils.contextOf(owner).applicationContext, AdEntryPoint::class.java)
            // launchWhenResumed runs the block only while the owner is at least resumed, suspends
            // it below that and cancels it when the owner is destroyed.
            owner.lifecycleScope.launchWhenResumed(
                BannerLoadBlock(bannerContainer, owner, placementId, module, null)
            )
        }
    }

}
