/*
 * Bottom sheet that loads the page named by its "url" argument into a NestedScrollWebView.
 */
package com.misaren.wifi.ui

import android.os.Bundle
import android.view.View
import app.sheet.BaseSheetFragment
import common.log.Logger
import com.misaren.wifi.widget.NestedScrollWebView
import com.misaren.wifioc.R

class WebBottomSheetFragment : BaseSheetFragment() {

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_web_sheet
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val web = view.findViewById<NestedScrollWebView>(R.id.web)
        web?.let {
            // Registers the web view as an observer of the fragment's lifecycle.
            lifecycle.addObserver(it)

            // The default applies only when the key is missing; with no arguments at all, an empty
            // string is loaded.
            val url = arguments?.getString("url", "https://www.baidu.com") ?: ""
            Logger.log("jh", url)

            it.loadUrl(url)
        }
    }

}
