/*
 * Stand-in for MPAndroidChart 3.1.0's AxisBase: what the app sets on an axis (line, grid, label step,
 * label formatter, fixed bounds, centred labels, dashed grid). The chart stand-in reads them when it
 * draws.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private float mGranularity = 1f;
    private ValueFormatter mValueFormatter;
    private final ValueFormatter mDefaultFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        }
    };
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private boolean mCenterAxisLabels = false;
    private float[] mGridDash;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** The formatter set last, or a plain number formatter when none was set. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter == null ? mDefaultFormatter : mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return mAxisMinimum == null ? 0f : mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public boolean hasAxisMinimum() {
        return mAxisMinimum != null;
    }

    public float getAxisMaximum() {
        return mAxisMaximum == null ? 0f : mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public boolean hasAxisMaximum() {
        return mAxisMaximum != null;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[] {lineLength, spaceLength, phase};
    }

    /** {line, space, phase} or null for solid grid lines. */
    public float[] getGridDash() {
        return mGridDash;
    }
}
