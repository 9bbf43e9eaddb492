package com.renvefen.bean

/**
 * 优惠券的核销信息
 */
class CouponInfoBean {
    /**
     * 核销时间
     */
    var hx_time:String?=null
    /**
     * 优惠券的类型名称
     */
    var act_name:String?=null
}
