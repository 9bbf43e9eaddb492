package com.renvefen.bean

/**
 * 可用优惠券
 */
class CouponBean {
    var id: String? = null
    var ticket_name: String? = null
    var e_time: String? = null
    var picture: String? = null
    /**
     * "4" is a discount coupon (discount), any other type takes face_val off.
     */
    var ticket_type: String? = null
    var discount: String? = null
    var face_val: String? = null
}
