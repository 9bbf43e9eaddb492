package com.renvefen.yidongycircle

/**
 * 美团同城配送设置: the MeiTuan delivery settings page.
 */
class WebViewMeiTuanDeliveryActivity : BaseWebViewActivity("美团同城配送设置", "https://platform.example/web/app/me/meituan_set.html")
