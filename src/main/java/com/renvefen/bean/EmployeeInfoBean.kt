/*
 * A shop assistant's id, name and phone number, all nullable strings.
 */
package com.renvefen.bean

/**
 * 导购人事信息
 */
class EmployeeInfoBean {
    var id: String? = null
    var user_name: String? = null
    var phone_number: String? = null
}
