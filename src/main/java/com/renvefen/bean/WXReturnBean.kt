/*
 * The WeChat Pay order response: app, merchant and prepay ids, plus nonce, timestamp and
 * signature.
 */
package com.renvefen.bean

/**
 * 微信支付下单返回
 */
class WXReturnBean {
    var appid: String? = null
    var timestamp: String? = null
    var noncestr: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
}
