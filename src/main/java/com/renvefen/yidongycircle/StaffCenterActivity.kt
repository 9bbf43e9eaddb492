/*
 * Shows a platform web page in a WebView, passing the stored token and a JSON list of three
 * visibility flags in the query string. The WebView settings are applied before the page loads. A
 * progress bar follows loading, links to other hosts go to outside apps, and platform links stay
 * in the view and can change the title. The back button steps back through WebView history before
 * it closes the screen. Page script can call the bridge named "app", whose signOut runs the
 * sign-out on the UI thread.
 */
package com.renvefen.yidongycircle

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

import kotlinx.android.synthetic.main.activity_staff_center.*

import org.json.JSONArray
import org.json.JSONObject

class StaffCenterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Held so the inner JavaScript bridge can hand the activity to SignOutUtils as a Context.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_staff_center)
        mContext = this
        setTitleText("员工中心")
        showRightText(false)
        initView()
    }

    private fun initView() {
        val webSettings: WebSettings = staffCenterWebView.settings

        webSettings.javaScriptEnabled = true//如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript

        webSettings.allowFileAccess = true//设置可以访问文件

        webSettings.useWideViewPort = true//将图片调整到适合WebView的大小

        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口

        webSettings.loadWithOverviewMode = true  // 缩放至屏幕的大小

        webSettings.setSupportZoom(true)//支持缩放，默认为true

        webSettings.allowFileAccess = true//设置可以访问文件

        webSettings.saveFormData = true //支持保存数据

        webSettings.setGeolocationEnabled(true)//启用地理定位

        webSettings.domStorageEnabled = true//开启DomStorage缓存

        // Passing true also clears cached files on disk, so the page's assets are fetched again on
        // each open.
        staffCenterWebView.clearCache(true)

        // Each of the three entries is always added, and only is_show changes, e.g. rankingList
        // true, orderScore false, fans true gives
        // [{"html_name":"ranking","is_show":"1"},{"html_name":"score","is_show":"0"},{"html_name":"countfans","is_show":"1"}].
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        val jsonObject1 = JSONObject()
        val jsonObject2 = JSONObject()

        // The !! throws NullPointerException if the stored flag is null, and the same holds for
        // orderScore and fans below.
        if(SharedPrefeneceUtils.rankingList!!){
            jsonObject.put("html_name","ranking")
            jsonObject.put("is_show","1")
            jsonArray.put(jsonObject)
        }else{
            jsonObject.put("html_name","ranking")
            jsonObject.put("is_show","0")
            jsonArray.put(jsonObject)
        }

        if(SharedPrefeneceUtils.orderScore!!){
            jsonObject1.put("html_name","score")
            jsonObject1.put("is_show","1")
            jsonArray.put(jsonObject1)
        }else{
            jsonObject1.put("html_name","score")
            jsonObject1.put("is_show","0")
            jsonArray.put(jsonObject1)
        }

        if(SharedPrefeneceUtils.fans!!){
            jsonObject2.put("html_name","countfans")
            jsonObject2.put("is_show","1")
            jsonArray.put(jsonObject2)
        }else{
            jsonObject2.put("html_name","countfans")
            jsonObject2.put("is_show","0")
            jsonArray.put(jsonObject2)
        }

        // The array is concatenated through its toString(), so the query carries compact JSON
        // text.
        staffCenterWebView.loadUrl("https://platform.example/web/app/me/admin.html?token=" + SharedPrefeneceUtils.token + "&is_show_list=" + jsonArray)

        // Page script reaches the bridge as window.app, and only its methods marked
        // @JavascriptInterface can be called.
        staffCenterWebView.addJavascriptInterface(MyJavaScriptInterface(), "app")

        staffCenterWebView.webChromeClient = object : WebChromeClient() {
            // Progress 100 hides the bar, and any lower value shows it and sets its level.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if(newProgress == 100){
                    progressBarCenter.visibility = View.GONE
                }else{
                    progressBarCenter.visibility = View.VISIBLE
                    progressBarCenter.setProgress(newProgress)
                }
            }
        }

        staffCenterWebView.webViewClient = object : WebViewClient() {
            // Returning true in both branches means the WebView never loads the URL on its own:
            // outside URLs are offered to other apps, with a missing handler silently ignored, and
            // platform URLs are loaded here after the title is set.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if(!isPlatformUrl(url)){
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
                if(url.contains("https://platform.example/web/app/me/ranking.html?")){
                    setTitleText("排行榜")
                }else if(url.contains("https://platform.example/web/app/me/score.html?")){
                    setTitleText("订单评分")
                }
                view.loadUrl(url)
                return true
            }
        }
    }

    private fun isPlatformUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return "https".equals(uri.scheme, ignoreCase = true) && "platform.example".equals(uri.host, ignoreCase = true)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back_layout -> {
                // With history, the view goes back and the default title returns when the URL
                // matches either subpage; with no history, the activity closes.
                if(staffCenterWebView.canGoBack()){
                    staffCenterWebView.goBack()
                    if(staffCenterWebView.url.contains("https://platform.example/web/app/me/ranking.html?")){
                        setTitleText("员工中心")
                    }else if(staffCenterWebView.url.contains("https://platform.example/web/app/me/score.html?")){
                        setTitleText("员工中心")
                    }
                }else{
                    finish()
                }
            }
        }
    }

    /**
     * The WebView calls bridge methods on a background thread, which is why the sign-out is posted
     * with runOnUiThread.
     */
    inner class MyJavaScriptInterface{
        @JavascriptInterface
        fun signOut(saveQRCode:String){
            // Only this exact argument triggers sign-out, and any other string does nothing.
            if(saveQRCode == "退出登录"){
                runOnUiThread { SignOutUtils.signOut(this@StaffCenterActivity.mContext) }
            }
        }
    }

}
