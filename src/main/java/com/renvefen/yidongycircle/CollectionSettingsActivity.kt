package com.renvefen.yidongycircle

/**
 * 收款设置: the shop's payment settings page.
 */
class CollectionSettingsActivity : BaseWebViewActivity("收款设置", "https://platform.example/web/app/me/collection_set.html")
