/*
 * Stand-in for Android-PickerView's IPickerViewData (com.contrarywind.interfaces): an item that
 * tells the picker the text of its row.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
