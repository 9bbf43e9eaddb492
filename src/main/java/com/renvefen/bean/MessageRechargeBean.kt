/*
 * Holds recharge records alongside their count, both null until set.
 */
package com.renvefen.bean

class MessageRechargeBean {
    /**
     * 短信充值记录list
     */
    var list: List<MessageRechargeListBean>? = null
    /**
     * list总数
     */
    var count: String? = null
}
