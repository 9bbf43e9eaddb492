/*
 * Shows a web-based marketing page inside a WebView and opens it with the stored token, shop id
 * and a JSON list of feature visibility flags as query parameters. Seven preference flags become
 * seven entries of the list in a fixed order. The WebView client keeps navigation inside the view
 * and retitles the toolbar for each known sub-page. The back button walks the WebView history and
 * restores the main title, and the right-hand text button runs a script on the page. Page script
 * can call the app through the "app" object to sign out.
 */
package com.renvefen.yidongycircle

import android.annotation.SuppressLint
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

@Suppress("DEPRECATION")
class PrecisionMarketingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to this activity in onCreate before initView attaches the JavaScript bridge, so signOut
     * always finds it assigned.
     */
    private lateinit var mContext: Context


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_precision_marketing)
        mContext = this
        setTitleText("精准营销")
        // The right-hand button starts hidden; only the record sub-page turns it on, and going
        // back from that page hides it again.
        showRightText(false)
        // Must run after mContext is set, because the bridge added here reads it.
        initView()
    }

    private fun initView() {
        // Settings are applied before loadUrl, so the first page already runs with JavaScript and
        // DOM storage enabled.
        findViewById<WebView>(R.id.precisionMarketingWebView).settings.run {
            javaScriptEnabled = true //支持JavaScript
            allowFileAccess = true //设置可以访问文件
            useWideViewPort = true //将图片调整到适合WebView的大小
            javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
            loadWithOverviewMode = true //缩放至屏幕的大小
            setSupportZoom(true)  //支持缩放
            allowFileAccess = true // 允许访问文件
            saveFormData = true  //保存表单数据
            setGeolocationEnabled(true) //允许定位
            domStorageEnabled = true
        }
        // Passing true also clears disk-cached files, so each opening of this screen fetches the
        // page again.
        findViewById<WebView>(R.id.precisionMarketingWebView).clearCache(true)
        // Entries are added in this order: account, short, account_short, robot, record,
        // coupon_push, activity_one. Each entry has html_name and is_show, where is_show is the
        // string "1" or "0" and not a number.
        val jsonArray = JSONArray()
        val jObjectAccount = JSONObject()
        val jObjectShort = JSONObject()
        val jObjectAccountAndShort = JSONObject()
        val jObjectRobot = JSONObject()
        val jObjectRecord = JSONObject()
        val jObjectCoupon = JSONObject()
        val jObjectActivityOne = JSONObject()

        // The !! throws a NullPointerException if this preference is null. For example, true here
        // yields {"html_name":"account","is_show":"1"} as the first array entry.
        if (SharedPrefeneceUtils.publicMessagePush!!) {
            jObjectAccount.put("html_name","account")
            jObjectAccount.put("is_show","1")
            jsonArray.put(jObjectAccount)
        } else {
            jObjectAccount.put("html_name","account")
            jObjectAccount.put("is_show","0")
            jsonArray.put(jObjectAccount)
        }
        if (SharedPrefeneceUtils.smsMessagePush!!) {
            jObjectShort.put("html_name","short")
            jObjectShort.put("is_show","1")
            jsonArray.put(jObjectShort)
        } else {
            jObjectShort.put("html_name","short")
            jObjectShort.put("is_show","0")
            jsonArray.put(jObjectShort)
        }
        if (SharedPrefeneceUtils.smsTemplatePush!!) {
            jObjectAccountAndShort.put("html_name","account_short")
            jObjectAccountAndShort.put("is_show","1")
            jsonArray.put(jObjectAccountAndShort)
        } else {
            jObjectAccountAndShort.put("html_name","account_short")
            jObjectAccountAndShort.put("is_show","0")
            jsonArray.put(jObjectAccountAndShort)
        }
        if (SharedPrefeneceUtils.robotMarketing!!) {
            jObjectRobot.put("html_name","robot")
            jObjectRobot.put("is_show","1")
            jsonArray.put(jObjectRobot)
        } else {
            jObjectRobot.put("html_name","robot")
            jObjectRobot.put("is_show","0")
            jsonArray.put(jObjectRobot)
        }
        if (SharedPrefeneceUtils.pushRecords!!) {
            jObjectRecord.put("html_name","record")
            jObjectRecord.put("is_show","1")
            jsonArray.put(jObjectRecord)
        } else {
            jObjectRecord.put("html_name","record")
            jObjectRecord.put("is_show","0")
            jsonArray.put(jObjectRecord)
        }
        if (SharedPrefeneceUtils.isLuckyCat!!) {
            jObjectCoupon.put("html_name","coupon_push")
            jObjectCoupon.put("is_show","1")
            jsonArray.put(jObjectCoupon)
        } else {
            jObjectCoupon.put("html_name","coupon_push")
            jObjectCoupon.put("is_show","0")
            jsonArray.put(jObjectCoupon)
        }
        if (SharedPrefeneceUtils.isInvitationEvent!!) {
            jObjectActivityOne.put("html_name","activity_one")
            jObjectActivityOne.put("is_show","1")
            jsonArray.put(jObjectActivityOne)
        } else {
            jObjectActivityOne.put("html_name","activity_one")
            jObjectActivityOne.put("is_show","0")
            jsonArray.put(jObjectActivityOne)
        }
        // The array's toString text, such as [{"html_name":"account","is_show":"0"},...], is
        // placed into is_show_list exactly as written.
        val url =
            "https://marketing-platform.example/web/app/home/four/index.html?token=${SharedPrefeneceUtils.token}&shop_id=${SharedPrefeneceUtils.shopId}&is_show_list=${(jsonArray)}"
        findViewById<WebView>(R.id.precisionMarketingWebView).loadUrl(url)

        // Page script sees MyJavaScriptInterface as a global object named app.
        findViewById<WebView>(R.id.precisionMarketingWebView).addJavascriptInterface(
            MyJavaScriptInterface(), "app"
        )
        findViewById<WebView>(R.id.precisionMarketingWebView).webChromeClient =
            object : WebChromeClient() {
                // A value of 100 hides the bar. Any lower value, such as 40, shows the bar and
                // sets it to 40.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    if (newProgress == 100) {
                        findViewById<ProgressBar>(R.id.progressBar5).visibility = View.GONE//加载完网页进度条消失
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar5).visibility = View.VISIBLE//开始加载网页时显示进度条
                        findViewById<ProgressBar>(R.id.progressBar5).progress = newProgress//设置进度值
                    }
                }

            }
        findViewById<WebView>(R.id.precisionMarketingWebView).webViewClient =
            object : WebViewClient() {
                // URLs are matched by substring on each sub-page prefix, and the first match sets
                // the title. URLs that match none leave the current title unchanged. Loading the
                // URL here and returning true keeps every navigation routed through this callback
                // inside this WebView.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (url.contains(
                            "https://marketing-platform.example/web/app/home/four/account.html?"
                        )
                    ) {
                        setTitleText("公众号消息推送")

                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/short.html?"
                        )){
                        setTitleText("短信消息推送")
                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/account_short.html?"
                        )){
                        setTitleText("公众号+短信模板推送")
                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/robot.html?"
                        )){
                        setTitleText("机器人自动营销")
                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/record.html?"
                        )){
                        setTitleText("推送记录")
                        // The filter button stays visible until the back button leaves the record
                        // page.
                        showRightText(true)
                        setRightText("筛选")
                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/coupon_push.html?"
                        )){
                        setTitleText("招财猫")
                    }else if(url.contains(
                            "https://marketing-platform.example/web/app/home/four/activity_one.html?"
                        )){
                        setTitleText("邀请活动")
                    }
                    view.loadUrl(url)
                    return true
                }
            }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> {
                // With history left, the view steps back one page. If the reported URL matches a
                // sub-page, the main title is restored. From the record page, the filter button is
                // also hidden.
                if (findViewById<WebView>(R.id.precisionMarketingWebView).canGoBack()) {
                    findViewById<WebView>(R.id.precisionMarketingWebView).goBack()
                    if (findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/account.html?"
                        )
                    ) {
                        setTitleText("精准营销")
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains("https://marketing-platform.example/web/app/home/four/short.html?")){
                        setTitleText("精准营销")
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/account_short.html?"
                        )){
                        setTitleText("精准营销")
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/robot.html?"
                        )){
                        setTitleText("精准营销")
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/record.html?"
                        )){
                        setTitleText("精准营销")
                        showRightText(false)
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/coupon_push.html?"
                        )){
                        setTitleText("精准营销")
                    }else if(findViewById<WebView>(R.id.precisionMarketingWebView).url.contains(
                            "https://marketing-platform.example/web/app/home/four/activity_one.html?"
                        )){
                        setTitleText("精准营销")
                    }
                } else
                    finish()
            }
            R.id.tv_right->{
                // The right-hand filter text asks the page to open its filter.
                testJS()
            }
        }

    }
    /**
     * An inner class, so the bridge can reach mContext and runOnUiThread of the enclosing
     * activity.
     */
    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun signOut(saveQRCode: String) {
            when (saveQRCode) {
                 "退出登录"-> {
                     runOnUiThread { SignOutUtils.signOut(mContext) }
                }
            }
        }
    }

    //假装点击进入筛选
    private fun testJS() {
        // A javascript: URL runs the script in the current page instead of navigating away.
        findViewById<WebView>(R.id.precisionMarketingWebView).loadUrl(
            "javascript:app.screenBtn()"
        )
    }
}
