package com.renvefen.bean

/**
 * 会员统计
 */
class MembersNumberBean {
    /**
     * 新会员
     */
    var new_member_number:String?=null
    /**
     * 总会员
     */
    var member_total:String?=null
}
