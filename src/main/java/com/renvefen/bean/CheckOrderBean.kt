/*
 * Order status result with amounts and times kept as strings, plus optional nested discount
 * details.
 */
package com.renvefen.bean

/**
 * 查询订单状态
 */
class CheckOrderBean {
    var order_status:String?=null
    var pay_type:String?=null
    var my_order_id:String?=null
    var total_amount:String?=null
    var pay_money:String?=null
    var pay_time:String?=null
    var create_time:String?=null
    var open_id:String?=null
    var user_id:String?=null
    /**
     * Stays null unless assigned, so read it with a null check.
     */
    var discount_info:DiscountInformationBean?=null
}
