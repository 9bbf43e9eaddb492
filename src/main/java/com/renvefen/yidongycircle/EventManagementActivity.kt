/*
 * Shows a web page of activity-management modules inside a WebView and keeps the native title bar
 * in step with it. onCreate sets the layout and title, then initView configures the WebView,
 * builds a visibility list from five stored feature flags and loads the page with that list and
 * the stored token in the query string. A WebViewClient switches the title as sub-pages open,
 * while the back button walks WebView history before closing the screen. The page can ask the app
 * to sign out through a JavaScript bridge registered as "app".
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

import kotlinx.android.synthetic.main.activity_event_management.*

import org.json.JSONArray
import org.json.JSONObject

class EventManagementActivity:BaseActivity(),View.OnClickListener {
    /**
     * Assigned in onCreate before initView runs, so the JavaScript bridge always finds it set when
     * it signs out.
     */
    private  lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_event_management)
        mContext = this
        showRightText(false)
        setTitleText("活动管理")
        initView()
    }
    /**
     * Must run after baseSetContentView, because the WebView and progress bar it uses come from
     * that layout.
     */
    private fun initView() {
        eventManagementWebView.settings.javaScriptEnabled = true
        eventManagementWebView.settings.allowFileAccess = true
        eventManagementWebView.settings.useWideViewPort = true
        eventManagementWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        eventManagementWebView.settings.loadWithOverviewMode = true
        eventManagementWebView.settings.textZoom = 100
        eventManagementWebView.settings.setSupportZoom(true)
        eventManagementWebView.settings.setAllowFileAccess(true)
        eventManagementWebView.settings.setSaveFormData(true)
        eventManagementWebView.settings.setGeolocationEnabled(true)
        eventManagementWebView.settings.setDomStorageEnabled(true)
        // Passing true also clears disk-cached files, so the page is fetched fresh each time this
        // screen opens.
        eventManagementWebView.clearCache(true)
        // Tells the page which activity modules are shown
        var array = JSONArray()
        // One object per module. Each branch below adds exactly one entry, so the array always
        // holds five entries in the order coupon, discount, full, stored, activity.
        var couponJson = JSONObject()
        var discountJson = JSONObject()
        var fullJson = JSONObject()
        var storedFreeJson = JSONObject()
        var storedActivityJson = JSONObject()
        // The !! operator throws NullPointerException if the stored flag is null, so all five
        // flags must be set before this screen opens. Only "is_show" differs between the two
        // branches: "1" when the flag is true, "0" otherwise.
        if (SharedPrefeneceUtils.couponManagement!!) {
            couponJson.put("html_name","coupon")
            couponJson.put("is_show","1")
            array.put(couponJson)
        } else {
            couponJson.put("html_name","coupon")
            couponJson.put("is_show","0")
            array.put(couponJson)

        }
        if (SharedPrefeneceUtils.fullDiscount!!) {
            discountJson.put("html_name","discount")
            discountJson.put("is_show","1")
            array.put(discountJson)
        } else {
            discountJson.put("html_name","discount")
            discountJson.put("is_show","0")
            array.put(discountJson)
        }
        if (SharedPrefeneceUtils.fullDelivery!!) {
            fullJson.put("html_name","full")
            fullJson.put("is_show","1")
            array.put(fullJson)
        } else {
            fullJson.put("html_name","full")
            fullJson.put("is_show","0")
            array.put(fullJson)

        }
        if (SharedPrefeneceUtils.storedFree!!) {
            storedFreeJson.put("html_name","stored")
            storedFreeJson.put("is_show","1")
            array.put(storedFreeJson)
        } else {
            storedFreeJson.put("html_name","stored")
            storedFreeJson.put("is_show","0")
            array.put(storedFreeJson)

        }
        if (SharedPrefeneceUtils.storedActivity!!) {
            storedActivityJson.put("html_name","activity")
            storedActivityJson.put("is_show","1")
            array.put(storedActivityJson)
        } else {
            storedActivityJson.put("html_name","activity")
            storedActivityJson.put("is_show","0")
            array.put(storedActivityJson)

        }
        // The array is embedded as its JSON text. For example, with only couponManagement true,
        // is_show_list carries
        // [{"html_name":"coupon","is_show":"1"},{"html_name":"discount","is_show":"0"}, …] with
        // the remaining three entries also set to "0".
        eventManagementWebView.loadUrl("https://ydy-platform.example/web/app/home/two/index.html?token=${SharedPrefeneceUtils.token}&is_show_list=$array")
        eventManagementWebView.addJavascriptInterface(MyJavaScriptInterface(), "app")
        eventManagementWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress is 0 to 100. The bar stays visible and shows the value until the page
                // reports 100, then it is hidden.
                if (newProgress == 100) {
                    progressBar1.visibility = View.GONE

                } else {
                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress
                }
            }


        }

        eventManagementWebView.webViewClient = object : WebViewClient() {
            // The title is chosen by substring match on the sub-page address. A URL matching none
            // of the five keeps the current title. Returning true after loadUrl keeps every
            // navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                when {
                    url.contains("https://ydy-platform.example/web/app/home/two/coupon.html?") -> {
                       setTitleText("优惠券管理")
                    }
                    url.contains("https://ydy-platform.example/web/app/home/two/discount.html?") -> {
                        setTitleText("满减/折扣")
                    }
                    url.contains("https://ydy-platform.example/web/app/home/two/full.html?") -> {
                        setTitleText("满送")
                    }
                    url.contains("https://ydy-platform.example/web/app/home/two/stored.html?") -> {
                        setTitleText("储值免单")
                    }
                    url.contains("https://ydy-platform.example/web/app/home/two/activity.html?") -> {
                        setTitleText("储值卡活动")
                    }
                }
                view.loadUrl(url)
                return true
            }


        }

    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> {
                // Back first steps through the page history. Only when there is no history left
                // does it close the activity.
                if (eventManagementWebView.canGoBack()) {
                    eventManagementWebView.goBack()
                    // Whichever of the five sub-pages matches, the title returns to the screen's
                    // main title. Any other URL leaves the title unchanged.
                    if (eventManagementWebView.url.contains("https://ydy-platform.example/web/app/home/two/discount.html?")) {
                        setTitleText("活动管理")
                    } else if (eventManagementWebView.url.contains("https://ydy-platform.example/web/app/home/two/full.html?")) {
                        setTitleText("活动管理")
                    } else if (eventManagementWebView.url.contains("https://ydy-platform.example/web/app/home/two/stored.html?")) {
                        setTitleText("活动管理")
                    } else if (eventManagementWebView.url.contains("https://ydy-platform.example/web/app/home/two/activity.html?")) {
                        setTitleText("活动管理")
                    } else if (eventManagementWebView.url.contains("https://ydy-platform.example/web/app/home/two/coupon.html?")) {
                        setTitleText("活动管理")
                    }

                } else {
                    finish()
                }
            }
        }
    }

    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun signOut(saveQRCode: String) {
            if (saveQRCode == "退出登录") {
                runOnUiThread { SignOutUtils.signOut(mContext) }
            }

        }
    }
}
