/*
 * Dynamic QR code response with the linked order id and payment type.
 */
package com.renvefen.bean

/**
 * 动态二维码返回数据
 */
class QRCodeBean {
    var qrCode:String?=null
    //订单号
    var my_order_id:String?=null
    //支付方式
    var pay_type:String?=null
}
