package com.renvefen.yidongycircle

/**
 * 收款二维码: the shop's collection code (type 1), which customers scan to pay the shop.
 */
class ReceiptQRCodeActivity : BaseCodeImageActivity("收款二维码", "1", "顾客扫一扫，向本店付款")
