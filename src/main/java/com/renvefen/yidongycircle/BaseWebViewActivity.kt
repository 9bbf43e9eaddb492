package com.renvefen.yidongycircle

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * A page of the platform's web app under the title bar, like DaDaRechargeActivity: the page gets
 * the stored token (and the shop id, with withShop, as the marketing pages do), links of other
 * schemes go to the app that opens them, and the page's app.signOut("退出登录") signs out.
 */
open class BaseWebViewActivity(private val title: String, private val page: String,
                               private val withShop: Boolean = false) : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_web_page)
        setTitleText(title)
        showRightText(false)
        initView()
    }

    private fun initView() {
        val webSettings = webPageView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.textZoom = 100
        webSettings.domStorageEnabled = true
        webPageView.addJavascriptInterface(MyJavaScriptInterface(), "app")
        webPageView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                webPageProgress.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                webPageProgress.progress = newProgress
            }
        }
        webPageView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
                } catch (e: Exception) {
                }
                return true
            }
        }
        var url = page + "?token=" + SharedPrefeneceUtils.token
        if (withShop) {
            url += "&shop_id=" + SharedPrefeneceUtils.shopId
        }
        webPageView.loadUrl(url)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> if (webPageView.canGoBack()) webPageView.goBack() else finish()
        }
    }

    inner class MyJavaScriptInterface {
        /**
         * Called on the WebView's bridge thread; the dialog is shown on the UI thread.
         */
        @JavascriptInterface
        fun signOut(saveQRCode: String) {
            if (saveQRCode == "退出登录") {
                runOnUiThread { SignOutUtils.signOut(this@BaseWebViewActivity) }
            }
        }
    }
}
