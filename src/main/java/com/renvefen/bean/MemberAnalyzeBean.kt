package com.renvefen.bean

/**
 * 会员分析
 */
class MemberAnalyzeBean {
    /**
     * 新增会员占比
     */
    var new_member_number:String?=null
    /**
     * 会员总数
     */
    var member_total:String?=null
    /**
     * 图标显示日期
     */
    var chart:List<MemberAnalyzeDataListBean>?=null
    /**
     * 列表数据
     */
    var list:List<MemberAnalyzeDataListBean>?=null
}
