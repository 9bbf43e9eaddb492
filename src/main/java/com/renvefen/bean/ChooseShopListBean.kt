/*
 * Carries shop entries in two separate nullable lists.
 */
package com.renvefen.bean

class ChooseShopListBean {
    /**
     * 门店列表返回数据
     */
    var list:List<ChooseShopBean>?=null
    var response:List<ChooseShopBean>?=null
}
