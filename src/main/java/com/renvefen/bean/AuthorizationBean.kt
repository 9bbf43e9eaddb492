/*
 * Keeps two independent lists of the same entry type; either may be null.
 */
package com.renvefen.bean

/**
 * 授权管理list
 */
class AuthorizationBean{
    var pv_list:List<AuthorizationListBean>?=null
    var connect_list:List<AuthorizationListBean>?=null
}
