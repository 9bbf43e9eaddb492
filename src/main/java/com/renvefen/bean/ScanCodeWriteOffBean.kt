package com.renvefen.bean

/**
 * 自动扫码核销的一些数据
 */
class ScanCodeWriteOffBean {
    /**
     * 优惠券名称
     */
    var coupon_name:String?=null
    /**
     * 核销时间
     */
    var create_time:String?=null
    /**
     * 优惠券编号
     */
    var coupon_number:String?=null
}
