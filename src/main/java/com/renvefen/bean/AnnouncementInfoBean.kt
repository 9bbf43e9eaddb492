/*
 * Plain mutable holder for announcement data; every field stays null until assigned.
 */
package com.renvefen.bean

/**
 * 公司公告
 */
class AnnouncementInfoBean {
    var count:String?=null
    var list:List<TitleBean>?=null
    var create_time:String?=null
    var update_time:String?=null
    var number:String?=null
}
