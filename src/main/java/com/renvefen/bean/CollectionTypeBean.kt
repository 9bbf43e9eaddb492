/*
 * One payment type and the amount collected through it, both as strings.
 */
package com.renvefen.bean

/**
 * 收款方式及其金额
 */
class CollectionTypeBean {
    var total: String? = null
    var type: String? = null
}
