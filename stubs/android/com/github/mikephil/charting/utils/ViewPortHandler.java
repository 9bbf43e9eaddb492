/*
 * Stand-in for MPAndroidChart 3.1.0's com.github.mikephil.charting.utils.ViewPortHandler: the area of
 * the chart the data is drawn in (the app only names the type in formatter signatures).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
