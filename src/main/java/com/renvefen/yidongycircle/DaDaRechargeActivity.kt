/*
 * Hosts a recharge web page inside a WebView and passes the stored token as a query parameter. The
 * page can call back into the app through the object registered under the name "app", whose
 * signOut method signs the user out when it receives one exact text. A chrome client mirrors
 * page-load progress in a progress bar. A web view client keeps http and https links inside the
 * WebView and hands any other scheme to the system as a browsable view intent.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

class DaDaRechargeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_da_da_recharge)

        mContext = this
        showRightText(false)

        setTitleText("达达充值")

        initView()
    }

    private fun initView() {
        val daDaRechargeWebView = findViewById<WebView>(R.id.daDaRechargeWebView)
        val webSettings = daDaRechargeWebView.settings
        // JavaScript must be on for the page itself and for calls into the "app" interface.
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadWithOverviewMode = true
        // 100 keeps the page's text at its own size whatever the system font scale is.
        webSettings.textZoom = 100
        webSettings.setSupportZoom(true)
        webSettings.allowFileAccess = true // 设置允许访问文件数据
        webSettings.saveFormData = true
        webSettings.setGeolocationEnabled(true)
        webSettings.domStorageEnabled = true
        // true also clears disk-cached files, so the page is fetched fresh each time the screen
        // opens.
        findViewById<WebView>(R.id.daDaRechargeWebView).clearCache(true)


        findViewById<WebView>(R.id.daDaRechargeWebView)
                .loadUrl("https://platform.example/web/app/me/recharge.html?token="
                        + SharedPrefeneceUtils.token)

        findViewById<WebView>(R.id.daDaRechargeWebView).addJavascriptInterface(MyJavaScriptInterface(), "app")
        findViewById<WebView>(R.id.daDaRechargeWebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value, for example 40, shows it filled to
                // 40.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressDadaRecharge).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progressDadaRecharge).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressDadaRecharge).progress = newProgress
                }
            }
        }
        findViewById<WebView>(R.id.daDaRechargeWebView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // Returning false lets the WebView load http and https URLs itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false
                }

                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector means the intent is resolved only by its
                    // action, category and URI.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {

                }

                // Returns true for any other scheme, so the WebView never tries to load it,
                // whether or not an activity was started.
                return true
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> finish()
        }
    }

    inner class MyJavaScriptInterface {

        @JavascriptInterface
        fun signOut(saveQRCode: String) {
            // Only this exact string triggers sign-out; any other value is ignored.
            if (saveQRCode == "退出登录") {
                runOnUiThread { SignOutUtils.signOut(mContext) }
            }
        }

    }

}
