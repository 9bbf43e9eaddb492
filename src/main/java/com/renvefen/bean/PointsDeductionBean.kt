package com.renvefen.bean

/**
 * 扫描条形码积分抵现返回数据
 */
class PointsDeductionBean {
    //抵现积分
    var inter:String?=null
    /**
     * 扣除积分
     */
    var totalInter:String?=null
    //抵现金额
    var money:String?=null
}
