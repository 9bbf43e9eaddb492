package com.renvefen.yidongycircle

/**
 * 店员码: the signed-in clerk's collection code (type 3); what it takes counts for that clerk.
 */
class ClerkCodeActivity : BaseCodeImageActivity("店员码", "3", "顾客扫一扫，向我付款")
