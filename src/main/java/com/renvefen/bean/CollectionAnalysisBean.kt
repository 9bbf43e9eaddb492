package com.renvefen.bean

/**
 * 收款分析
 */
class CollectionAnalysisBean {
    /**
     * 微信
     */
    var weixin_amount:String?=null
    /**
     * 支付宝
     */
    var alipay_amount:String?=null
    /**
     * 银联
     */
    var unionpay_amount:String?=null
    /**
     * 刷卡
     */
    var back_card_amount:String?=null
    /**
     * 现金
     */
    var cash_amount:String?=null
    /**
     * 余额
     */
    var balance_amount:String?=null
    /**
     * 优惠金额
     */
    var preferential_amount:String?=null
    /**
     * 储值消费
     */
    var stored_consume_amount:String?=null
    /**
     * 会员折扣
     */
    var member_discount_amount:String?=null
    /**
     * 积分抵现
     */
    var score_amount:String?=null
    /**
     *  优惠券抵现
     */
    var coupon_amount:String?=null
    /**
     *  活动抵现
     */
    var active_amount:String?=null
}
