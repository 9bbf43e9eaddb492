package com.renvefen.yidongycircle

/**
 * 达达同城配送设置: the Dada delivery settings page (its top-up is DaDaRechargeActivity).
 */
class DaDaDeliveryActivity : BaseWebViewActivity("达达同城配送设置", "https://platform.example/web/app/me/dada_set.html")
