/*
 * Mutable record for one privilege entry, with nullable string ids and a boolean flag.
 */
package com.renvefen.bean

/**
 * 授权管理内的数据
 */
class AuthorizationListBean{
    /**
     * 权限类型名称
     */
    var privilege_name:String?=null
    var id:String?=null
    /**
     * 授权id
     */
    var a_id:String?=null
    /**
     * 前携带权限id与自身id比较，判断权限是否开启
     */
    var privilege_id:String?=null
    /**
     * Starts false, whereas every other field starts null.
     */
    var bool= false
}
