/*
 * Same first four fields as CharShopDataBean, without the payment breakdown.
 */
package com.renvefen.bean

/**
 * 数据明细返回数据
 */
class ReportListViewDataBean {
    var trade_date:String?=null
    var order_number:String?=null
    var order_amount:String?=null
    var trade_total:String?=null
}
