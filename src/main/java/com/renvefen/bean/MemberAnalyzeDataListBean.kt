package com.renvefen.bean

/**
 * 会员分析数据列表
 */
class MemberAnalyzeDataListBean {
    /**
     * 新增会员占比
     */
    var new_member_number:String?=null
    /**
     * 会员总数
     */
    var member_total:String?=null
    /**
     * 日期
     */
    var date:String?=null
}
