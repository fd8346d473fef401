/*
 * Opens the user agreement and privacy policy pages by starting FragmentAttachActivity with
 * WebActivity as the fragment and the chosen URL as the url extra. The host activity passes those
 * extras on as the fragment's arguments.
 */
package com.gartatra.luopan.module

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ads.AdHelper
import com.cookie.base.base.FragmentAttachActivity
import com.gartatra.luopan.R

/**
 * The "mine" tab: opens the user agreement and the privacy policy in WebActivity.
 */
class MineFragment : Fragment(R.layout.fragment_mine) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.user_agreement).setOnClickListener { openWeb(AdHelper.USER_AGREEMENT_URL) }
        view.findViewById<View>(R.id.privacy_policy).setOnClickListener { openWeb(AdHelper.PRIVACY_POLICY_URL) }
    }

    /**
     * The fragmentClass string must match WebActivity's full class name, because the host
     * instantiates the fragment from that name.
     */
    private fun openWeb(url: String) {
        startActivity(Intent(requireContext(), FragmentAttachActivity::class.java)
            .putExtra("fragmentClass", "com.cookie.base.page.WebActivity").putExtra("url", url))
    }
}
