/*
 * Carries a single nullable face_val String, null until set.
 */
package com.renvefen.bean

class TicketInfoBean {

    var face_val: String? = null

}
