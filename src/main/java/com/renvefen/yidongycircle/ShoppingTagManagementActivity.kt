package com.renvefen.yidongycircle

/**
 * 商品标签管理: the goods tags page.
 */
class ShoppingTagManagementActivity : BaseWebViewActivity("商品标签管理", "https://platform.example/web/app/me/goods_tag.html")
