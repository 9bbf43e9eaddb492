/*
 * Holds coupon issue and use totals plus two lists of the same detail type.
 */
package com.renvefen.bean

/**
 * 均态投入分析
 */
class CrossInvestmentDateBean {
    //发放优惠券数量
    var get_number:String?=null
    //使用优惠券
    var use_number:String?=null
    //未使用优惠券
    var not_use_number:String?=null
    var list:List<CrossInvestmentDetailsBean>?=null
    /**
     * Same element type as list, but held separately.
     */
    var chart:List<CrossInvestmentDetailsBean>?=null
}
