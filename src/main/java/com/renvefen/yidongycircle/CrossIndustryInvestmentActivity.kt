package com.renvefen.yidongycircle

/**
 * 异业管理: the cross-industry investment pages, beside the other home-page modules.
 */
class CrossIndustryInvestmentActivity : BaseWebViewActivity("异业管理", "https://ydy-platform.example/web/app/home/one/index.html")
