/*
 * Holds a coupon name plus two nullable lists of coupon and ticket entries.
 */
package com.renvefen.bean

class WriteOffBean {

    var coupon_name: String? = null
    var coupon_info: List<CouponInfoBean>? = null
    var ticketInfo: List<TicketInfoBean>? = null

}
