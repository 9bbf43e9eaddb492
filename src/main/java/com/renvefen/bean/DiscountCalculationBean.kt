package com.renvefen.bean

/**
 * 下单优惠计算返回的数据
 */
class DiscountCalculationBean {
    //消费总金额
    var total_amount:String?=null
    /**
     * Like the other amounts, this is a nullable string; convert it before any arithmetic or
     * comparison.
     */
    var other_amount:String?=null
    //需支付金额
    var need_pay_money:String?=null
    //优惠券抵现
    var coupon_desc_money:String?=null
    //余额抵现
    var balance_desc_money:String?=null
    //活动抵现
    var sale_desc_money:String?=null
    //积分抵现
    var score_desc_money:String?=null
    //会员折扣
    var user_desc_money:String?=null
    /**
     * 1 有 不能使用
     * 2 无 可以使用
     */
    var is_use_coupon:String?=null
    /**
     * 优惠券信息
     */
    var act_info:Any?=null
}
