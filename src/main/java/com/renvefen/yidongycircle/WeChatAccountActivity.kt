package com.renvefen.yidongycircle

/**
 * 微信公众号设置: the shop's WeChat official account page.
 */
class WeChatAccountActivity : BaseWebViewActivity("微信公众号设置", "https://platform.example/web/app/me/wechat_account.html")
