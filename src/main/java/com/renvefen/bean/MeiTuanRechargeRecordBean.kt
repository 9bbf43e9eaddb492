package com.renvefen.bean

/**
 * 美团充值记录: one top-up of the shop's MeiTuan delivery account.
 */
class MeiTuanRechargeRecordBean {
    /** 元 */
    var money: String? = null
    var create_time: String? = null
    /** "1" paid, anything else waiting for payment */
    var status: String? = null
}
