/*
 * Holds four nullable String fields, each null until assigned.
 */
package com.renvefen.bean

class ShopBaseDataBean {
    var order_number: String? = null
    var today_order_number: String? = null
    var order_amount: String? = null
    var today_order_amount: String? = null
}
