/*
 * Stand-in for MPAndroidChart 3.1.0's ILineDataSet: a data set drawn as a line.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    boolean isDrawCirclesEnabled();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    float getCircleSize();

    int getFillColor();
}
