package com.renvefen.bean

/**
 * 员工业绩返回数据
 */
class EmployeeBarChartBean {
    /**
     * 成交订单数
     */
    var order_number:String?=null
    /**
     * 成交金额
     */
    var order_amount:String?=null
    /**
     * 业务员
     */
    var user_name:String?=null
}
