/*
 * Shows order management pages inside a WebView and keeps the toolbar title in step with the page
 * being viewed. On creation, initView configures the WebView and builds a JSON visibility list
 * from six boolean flags in SharedPrefeneceUtils. It then loads either a receipt-detail page or an
 * index page, with the token, shop id and that list in the query string. A WebViewClient keeps
 * navigation to six known sub-pages inside the view and retitles the screen, while onClick steps
 * back through WebView history, restoring the title, before finishing the activity. Page script
 * can trigger sign-out through the "app" JavaScript bridge.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.SignOutUtils

import kotlinx.android.synthetic.main.activity_order_management.*

import org.json.JSONArray
import org.json.JSONObject

class OrderManagementActivity: BaseActivity(), View.OnClickListener {

    /**
     * Set from the "flag" intent extra in initView; "1" selects the receipt-detail page, and any
     * other value selects the index page.
     */
    private lateinit var flagStr: String
    /**
     * Kept so the inner JavaScript interface can hand this activity to SignOutUtils.signOut.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because orderManagementWebView and progressBar4 resolve
        // against this layout.
        baseSetContentView(R.layout.activity_order_management)
        mContext = this
        showRightText(false)
        setTitleText("订单管理")
        initView()
    }

    private fun initView() {
        flagStr = intent.getStringExtra("flag")
        val websettings = orderManagementWebView.settings
        websettings.javaScriptEnabled = true
        //支持js
        websettings.allowFileAccess = true
        //设置可以访问文件
        websettings.useWideViewPort = true
        //使用宽视口
        websettings.javaScriptCanOpenWindowsAutomatically = true
        //支持通过JS打开新窗口
        websettings.loadWithOverviewMode = true
        //自适应屏幕
        websettings.setSupportZoom(true)
        //支持缩放
        websettings.allowFileAccess = true
        //设置可以访问文件
        websettings.saveFormData = true
        //保存表单数据
        websettings.setGeolocationEnabled(true)
        websettings.domStorageEnabled = true
        // Clearing the cache before the first load makes the pages be fetched again each time this
        // screen opens.
        orderManagementWebView.clearCache(true)

        // Gets exactly six objects in a fixed order: receipt, goods, sale, write, verification,
        // shop_verification. For example, if only myReceiptOrder is true, the array is
        // [{"html_name":"receipt","is_show":"1"},{"html_name":"goods","is_show":"0"}, …] with "0"
        // for the other four.
        val jsonArray = JSONArray()

        val jsonReceipt = JSONObject()
        val jsonGoods = JSONObject()
        val jsonSale = JSONObject()
        val jsonWrite = JSONObject()
        val jsonVerification = JSONObject()
        val jsonShopVerification = JSONObject()

        // Each flag is unwrapped with !!, so every one of these preferences must be non-null here.
        // Both branches add an entry with the same html_name, so only is_show differs between
        // them.
        if (SharedPrefeneceUtils.myReceiptOrder!!) {
            jsonReceipt.put("html_name", "receipt")
            jsonReceipt.put("is_show", "1")
            jsonArray.put(jsonReceipt)
        } else {
            jsonReceipt.put("html_name", "receipt")
            jsonReceipt.put("is_show", "0")
            jsonArray.put(jsonReceipt)
        }
        if (SharedPrefeneceUtils.ordinaryGoodsOrder!!) {
            jsonGoods.put("html_name", "goods")
            jsonGoods.put("is_show", "1")
            jsonArray.put(jsonGoods)
        } else {
            jsonGoods.put("html_name", "goods")
            jsonGoods.put("is_show", "0")
            jsonArray.put(jsonGoods)
        }
        if (SharedPrefeneceUtils.afterOrders!!) {
            jsonSale.put("html_name", "sale")
            jsonSale.put("is_show", "1")
            jsonArray.put(jsonSale)
        } else {
            jsonSale.put("html_name", "sale")
            jsonSale.put("is_show", "0")
            jsonArray.put(jsonSale)
        }
        if (SharedPrefeneceUtils.verificationRecords!!) {
            jsonWrite.put("html_name", "write")
            jsonWrite.put("is_show", "1")
            jsonArray.put(jsonWrite)
        } else {
            jsonWrite.put("html_name", "write")
            jsonWrite.put("is_show", "0")
            jsonArray.put(jsonWrite)
        }
        if (SharedPrefeneceUtils.isCardVerification!!) {
            jsonVerification.put("html_name", "verification")
            jsonVerification.put("is_show", "1")
            jsonArray.put(jsonVerification)
        } else {
            jsonVerification.put("html_name", "verification")
            jsonVerification.put("is_show", "0")
            jsonArray.put(jsonVerification)
        }
        if (SharedPrefeneceUtils.isMerchandiseOrders!!) {
            jsonShopVerification.put("html_name", "shop_verification")
            jsonShopVerification.put("is_show", "1")
            jsonArray.put(jsonShopVerification)
        } else {
            jsonShopVerification.put("html_name", "shop_verification")
            jsonShopVerification.put("is_show", "0")
            jsonArray.put(jsonShopVerification)
        }

        var url: String
        // With flag "1", only one order is shown, identified by the "order_id" extra. Without it,
        // the index page gets the order count and the visibility list.
        if(flagStr == "1"){
            val orderId = intent.getStringExtra("order_id")
            url = "https://orders.example/web/app/home/five/receipt_detail.html?token=" + SharedPrefeneceUtils.token + "&shop_id=" +
                    SharedPrefeneceUtils.shopId + "&my_order_id=" + orderId
            orderManagementWebView.loadUrl(url)
        }
        else{
            val orderNum = intent.getStringExtra("orderNum")
            // The array is appended through its toString() JSON text as the is_show_list
            // parameter, with the "orderNum" extra as count.
            url = "https://orders.example/web/app/home/five/index.html?token=" + SharedPrefeneceUtils.token + "&shop_id=" +
                    SharedPrefeneceUtils.shopId + "&count=" + orderNum + "&is_show_list=" + jsonArray
            orderManagementWebView.loadUrl(url)
        }

        // Exposes MyJavaScriptInterface to page script under the name "app", so pages call
        // app.signOut(...).
        orderManagementWebView.addJavascriptInterface(MyJavaScriptInterface(), "app")

        orderManagementWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden; any lower value shows it and mirrors the load
                // percentage.
                if (newProgress == 100) {
                    progressBar4.visibility = View.GONE

                } else {
                    progressBar4.visibility = View.VISIBLE
                    progressBar4.progress = newProgress
                }
            }
        }

        // Compatibility mode lets this WebView load some insecure subresources inside secure
        // pages, following the WebView's own rules for that mode.
        orderManagementWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        orderManagementWebView.settings.blockNetworkImage = false
        orderManagementWebView.webViewClient = object : WebViewClient() {
            // Checks are substring matches on full page prefixes, and no prefix is contained in
            // another, so their order does not change the outcome. A matching URL is loaded in the
            // same view, the title is set, and true stops the default handling.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains(
                        "https://orders.example/web/app/home/five/receipt.html?"
                    )
                ) {
                    view.loadUrl(url)
                    setTitleText("收款订单")
                    return true
                } else if (url.contains(
                        "https://orders.example/web/app/home/five/goods.html?"
                    )
                ) {
                    view.loadUrl(url)
                    setTitleText("商品订单")
                    return true
                } else if (url.contains(
                        "https://orders.example/web/app/home/five/sale.html?"
                    )
                ) {
                    view.loadUrl(url)
                    setTitleText("售后订单")
                    return true
                } else if (url.contains(
                        "https://orders.example/web/app/home/five/write.html?"
                    )
                ) {
                    view.loadUrl(url)
                    setTitleText("核销记录")
                    return true
                } else if (url.contains(
                        "https://orders.example/web/app/home/five/verification.html?"
                    )) {
                    view.loadUrl(url)
                    setTitleText("年卡、月卡核销记录")
                    return true
                } else if (url.contains(
                        "https://orders.example/web/app/home/five/shop_verification.html?"
                    )) {
                    view.loadUrl(url)
                    setTitleText("核销商品订单")
                    return true
                }
                // Any other URL is left to the WebView to load normally, and the title stays as it
                // is.
                return false // 返回false
            }
        }
    }

    /**
     * Handles only the back button. If the WebView has history, it resets the title and goes back
     * one page; otherwise it closes the activity.
     */
    override fun onClick(v: View?) {
        //点击返回按钮
        if (v?.id == R.id.btn_back_layout) {
            // 判断是否可以返回
            if (orderManagementWebView.canGoBack()) {
                // If the current page is one of the six sub-pages or the four/robot page, the
                // title goes back to the order-management title before goBack. Other pages keep
                // their title.
                val url = orderManagementWebView.url
                if (url.contains(
                        "https://orders.example/web/app/home/five/receipt.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/five/goods.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/five/sale.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/four/robot.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/five/write.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/five/verification.html?"
                    )
                ) {
                    setTitleText("订单管理")
                } else if (orderManagementWebView.url.contains(
                        "https://orders.example/web/app/home/five/shop_verification.html?"
                    )) {
                    setTitleText("订单管理")
                }
                orderManagementWebView.goBack() // 返回前一个页面
            } else {
                finish()
            }
        }
    }

    /**
     * Declared inner so its methods can reach mContext and the activity's runOnUiThread.
     */
    inner class MyJavaScriptInterface() {

        @JavascriptInterface
        fun signOut(type: String) {
            // Only this exact literal triggers sign-out; any other type value is ignored.
            if(type == "退出登录"){
                runOnUiThread { SignOutUtils.signOut(mContext) }
            }
        }
    }
}
