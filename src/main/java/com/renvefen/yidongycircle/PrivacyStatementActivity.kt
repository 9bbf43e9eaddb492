package com.renvefen.yidongycircle

/**
 * 隐私声明: the platform's privacy statement page (opened from the login screen).
 */
class PrivacyStatementActivity : BaseWebViewActivity("隐私声明", "https://platform.example/web/app/me/privacy.html")
