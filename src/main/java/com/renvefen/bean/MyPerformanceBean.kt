/*
 * Two amount strings for the current employee, today and yesterday.
 */
package com.renvefen.bean

/**
 * 员工业绩-----当前员工的数据
 */
class MyPerformanceBean {
    var today_order_amount:String?=null
    var yesterday_order_amount:String?=null
}
