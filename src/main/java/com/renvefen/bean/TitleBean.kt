/*
 * Holds one announcement title, null until a value is set.
 */
package com.renvefen.bean

/**
 * 公告标题
 */
class TitleBean {
    var title: String? = null
}
