/*
 * Builds a WebView that shows the given HTML string with scripts and automatic image loading off.
 */
package com.brarorex.quanshe.ui.login

import android.content.Context
import android.graphics.Color
import android.webkit.WebView

/**
 * AndroidView factory：建一个 WebView 加载传入的 HTML（禁 JS、禁图片、禁网络），深色底。
 */
internal class PrivacyWebViewFactory(
    private val h: String,
) : Function1<Context, WebView> {
    override fun invoke(c: Context): WebView {
        return WebView(c).apply {
            settings.javaScriptEnabled = false
            settings.loadsImagesAutomatically = false
            // With network loads blocked, outside resources that the HTML refers to are not
            // fetched.
            settings.blockNetworkLoads = true
            setBackgroundColor(Color.parseColor("#0F0F11"))
            // There is no base or history URL, so the markup in h is rendered directly as UTF-8.
            loadDataWithBaseURL(null, h, "text/html", "utf-8", null)
        }
    }
}
