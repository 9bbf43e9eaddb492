package com.renvefen.bean

/**
 * 活动类型
 */
class ActInfoBean {
    /**
     * 活动名称
     */
    var act_name:String?=null
}
