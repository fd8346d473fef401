package com.cookie.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.gartatra.luopan.module.compass.ViewFactorySupplier

/**
 * A fragment despite its name: shows the page of the activity's "url" extra.
 */
class WebActivity : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            (ViewFactorySupplier(9, this@WebActivity)() as String?)?.let { loadUrl(it) }
        }
}
