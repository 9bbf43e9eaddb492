/*
 * One dated row of coupon counts, all kept as nullable strings.
 */
package com.renvefen.bean

/**
 * 均态投入分析--列表
 */
class CrossInvestmentDetailsBean {
    /**
     * 发放数量
     */
    var get_number:String?=null
    /**
     * Counts are strings; parse them before summing.
     */
    var use_number:String?=null
    var not_use_number:String?=null
    /**
     * 日期
     */
    var date:String?=null
}
