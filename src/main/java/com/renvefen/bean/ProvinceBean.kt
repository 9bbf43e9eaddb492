package com.renvefen.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * 选择器的一项: the id and the name a picker row shows (the clerk picker's staff members)
 */
class ProvinceBean(var id: Long, var name: String?) : IPickerViewData {
    override fun getPickerViewText(): String = name ?: ""
}
