/*
 * Pairs a shop name with its id, both nullable Strings starting null.
 */
package com.renvefen.bean

class StoreBean {

    var shop_name: String? = null
    var shop_id: String? = null

}
