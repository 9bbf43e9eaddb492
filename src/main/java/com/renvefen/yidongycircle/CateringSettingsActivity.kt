package com.renvefen.yidongycircle

/**
 * 餐饮设置: the shop's catering settings page.
 */
class CateringSettingsActivity : BaseWebViewActivity("餐饮设置", "https://platform.example/web/app/me/catering_set.html")
