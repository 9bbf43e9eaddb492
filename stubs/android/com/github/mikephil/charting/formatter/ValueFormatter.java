/*
 * Stand-in for MPAndroidChart 3.1.0's com.github.mikephil.charting.formatter.ValueFormatter: turns an
 * axis value or a point's value into its label. The app overrides getFormattedValue(float) (and the
 * old four-argument form, which nothing calls).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    @Deprecated
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }
}
