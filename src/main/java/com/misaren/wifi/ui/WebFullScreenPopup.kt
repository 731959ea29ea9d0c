/*
 * Full-screen popup whose content is one WebView created with the popup. The page loads in
 * onCreate with JavaScript on. Back first walks the page's history through canBack.
 */
package com.misaren.wifi.ui

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lxj.xpopup.core.BasePopupView
import common.base.BaseFragment

/** A full-screen web page over [fragment]'s activity (the router's admin page). */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class WebFullScreenPopup(fragment: BaseFragment, private val url: String) :
    BasePopupView(fragment.requireActivity()) {

    private val web = WebView(context)

    /**
     * Asked on back: true when the page could go back, which it has then done, so the popup
     * stays; false when it is on its first page and may close.
     */
    val canBack: Boolean
        get() = web.canGoBack().also { if (it) web.goBack() }

    override fun createContent(): View = web

    override fun onCreate() {
        web.settings.javaScriptEnabled = true
        // A default WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        web.webViewClient = WebViewClient()
        web.loadUrl(url)
    }
}
