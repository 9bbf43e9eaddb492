package com.renvefen.bean

/**
 * 优惠的信息
 */
class DiscountInformationBean {
    //优惠券优惠
    var coupon_desc_money:String?=null
    //储值余额优惠
    var balance_desc_money:String?=null
    //活动优惠
    var sale_desc_money:String?=null
    /**
     * 会员卡折扣优惠
     */
    var user_desc_money:String?=null
    /**
     * 总优惠金额
     */
    var total_desc_money:String?=null
}
