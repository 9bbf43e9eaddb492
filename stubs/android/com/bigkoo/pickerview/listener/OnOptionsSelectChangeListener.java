/*
 * Stand-in for Android-PickerView's OnOptionsSelectChangeListener: told the indexes each time the
 * wheel moves, before anything is confirmed.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
