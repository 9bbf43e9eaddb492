package com.renvefen.bean

/**
 * 扫码支付扫描结果
 */
class ScanningResults {
    /**
     * 支付金额
     */
    var pay_money:String?=null
    /**
     * 状态
     */
    var order_status:String?=null
    /**
     * 收款方式
     */
    var pay_type:String?=null
    /**
     * 订单编号
     */
    var my_order_id:String?=null
    /**
     * 交易时间
     */
    var pay_time:String?=null
}
