/*
 * Shows the product-management web page inside a WebView and keeps the toolbar title in step with
 * the sub-page that is open. initView configures the view and builds a JSON array of three
 * page-visibility flags from stored preferences. It appends that array and the stored token to the
 * page address, then registers a script bridge, a progress handler and a navigation handler. The
 * back button walks the WebView history before closing the activity, and page script can ask the
 * app to sign out through the bridge object named "app".
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * 商品管理
 *
 */
class MerchandiseManagementActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate before initView runs; the bridge reads it later when page script calls
     * signOut.
     */
    private lateinit var mContext:Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_merchandise_management)
        mContext=this
        showRightText(false)
        setTitleText("商品管理")
        initView()
    }

    private fun initView() {
        // Each setting is applied to the same WebView, looked up again by id every time. They are
        // set before loadUrl so the first page load already uses them.
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.javaScriptEnabled = true// 设置支持javascript脚本
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.allowFileAccess = true// 允许访问文件
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.useWideViewPort = true     //将图片调整到适合webview的大小
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.loadWithOverviewMode = true  // 缩放至屏幕的大小
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.setSupportZoom(true)
        //设置可访问文件
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.allowFileAccess = true
        //保存表单数据
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.saveFormData = true
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.setGeolocationEnabled(true);
        //启用或禁用H5（DOM）的存储api功能
        findViewById<WebView>(R.id.merchandiseManagementWebView).settings.domStorageEnabled = true

        findViewById<WebView>(R.id.merchandiseManagementWebView).clearCache(true)// 清除缓存
        // Each entry is {"html_name", "is_show"} with is_show "1" or "0". Entries are appended in
        // the fixed order goods, sort, specs, so the array always holds three. Example: with only
        // category management enabled it becomes
        // [{"html_name":"goods","is_show":"0"},{"html_name":"sort","is_show":"1"},{"html_name":"specs","is_show":"0"}].
        val jsonArray = JSONArray()
        val goodsJson = JSONObject()
        val sortJson = JSONObject()
        val specsJson = JSONObject()
        // The !! makes a null stored flag throw here rather than default to hidden; the same holds
        // for the two flags below.
        if (SharedPrefeneceUtils.ordinaryGoods!!) {
            goodsJson.put("html_name", "goods")
            goodsJson.put("is_show", "1")
            jsonArray.put(goodsJson)
        } else {
            goodsJson.put("html_name", "goods")
            goodsJson.put("is_show", "0")
            jsonArray.put(goodsJson)
        }
        if (SharedPrefeneceUtils.categoryManagement!!) {
            sortJson.put("html_name", "sort")
            sortJson.put("is_show", "1")
            jsonArray.put(sortJson)
        } else {
            sortJson.put("html_name", "sort")
            sortJson.put("is_show", "0")
            jsonArray.put(sortJson)
        }
        if (SharedPrefeneceUtils.specificationManagement!!) {
            specsJson.put("html_name", "specs")
            specsJson.put("is_show", "1")
            jsonArray.put(specsJson)
        } else {
            specsJson.put("html_name", "specs")
            specsJson.put("is_show", "0")
            jsonArray.put(specsJson)
        }

        // The array is inserted through its toString, as raw JSON text placed directly in the
        // query string after the token.
        findViewById<WebView>(R.id.merchandiseManagementWebView).loadUrl("https://platform.example/web/app/home/three/index.html?token=" + SharedPrefeneceUtils.token +"&is_show_list="+jsonArray)//加载url
        // Exposes MyJavaScriptInterface to page script as the global object "app".
        findViewById<WebView>(R.id.merchandiseManagementWebView).addJavascriptInterface(MyJavaScriptInterface(), "app")//添加js监听 这样html就能调用客户端
        findViewById<WebView>(R.id.merchandiseManagementWebView).webChromeClient = object : WebChromeClient() {
            // At 100 the bar is hidden. Any lower value shows it again and sets its progress, so
            // each new navigation brings it back.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progressBar3).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar3).progress = newProgress
                }
            }
        }
        findViewById<WebView>(R.id.merchandiseManagementWebView).webViewClient = object : WebViewClient() {
            // Every URL is loaded in this same WebView, and returning true keeps navigation inside
            // the app. Only the title changes: it switches to category or specification management
            // when the address contains the sort or specs page path.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if(url.contains("https://platform.example/web/app/home/three/sort.html?t")){
                    setTitleText("分类管理")
                    view.loadUrl(url)
                }else if(url.contains("https://platform.example/web/app/home/three/specs.html?t")){
                    setTitleText("商品规格管理")
                    view.loadUrl(url)
                }else{
                    view.loadUrl(url)
                }

                return true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> {
                // With history left, the view goes back and the title is reset to 商品管理 when the
                // current url is the sort or specs page. With no history, the activity closes.
                if (findViewById<WebView>(R.id.merchandiseManagementWebView).canGoBack()) {
                    findViewById<WebView>(R.id.merchandiseManagementWebView).goBack()
                    if(findViewById<WebView>(R.id.merchandiseManagementWebView).url.contains("https://platform.example/web/app/home/three/specs.html?")){
                        setTitleText("商品管理")
                    }else if(findViewById<WebView>(R.id.merchandiseManagementWebView).url.contains("https://platform.example/web/app/home/three/sort.html?")){
                        setTitleText("商品管理")
                    }
                } else {
                    finish()
                }
            }
        }
    }
    /**
     * Page script can call signOut. It acts only when the argument equals "退出登录", and it posts
     * SignOutUtils.signOut to the UI thread because bridge calls arrive off the main thread.
     */
    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun signOut(saveQRCode: String) {
            if (saveQRCode == "退出登录") {
                runOnUiThread { SignOutUtils.signOut(mContext) }
            }
        }
    }
}
