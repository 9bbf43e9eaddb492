/*
 * A goods item the live room can offer, with a flag marking whether it is chosen.
 */
package com.renvefen.bean

import java.io.Serializable

/**
 * 直播间可选的商品
 */
class ChooseShopBean : Serializable {
    var goods_id: String? = null
    var goods_name: String? = null
    var img: String? = null
    var sale_price: String? = null
    /**
     * 是否选中
     */
    var bool = false
}
