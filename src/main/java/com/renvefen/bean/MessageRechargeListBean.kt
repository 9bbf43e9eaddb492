package com.renvefen.bean

/**
 * 短信充值记录 (an item of MessageRechargeBean.list; nothing reads its fields)
 */
class MessageRechargeListBean
