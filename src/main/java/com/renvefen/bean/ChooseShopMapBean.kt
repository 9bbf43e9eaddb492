/*
 * Wraps a single ChooseShopBean under response, which may be null.
 */
package com.renvefen.bean

/**
 * 门店信息返回数据
 */
class ChooseShopMapBean {
    var response : ChooseShopBean?=null
}
