/*
 * Stand-in for MPAndroidChart 3.1.0's BarChart: draws each bar data set as bars of the data's bar
 * width centred on their x, with value labels; a touched bar is outlined.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    /**
     * Kept but never read here; the library uses it to highlight a whole stacked bar at once.
     */
    private boolean mHighlightFullBar = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    @Override
    protected float[] getXExtent(float[] bounds) {
        float half = mData.getBarWidth() / 2f;
        return new float[] {bounds[0] - half, bounds[1] + half};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        boolean labels = drawValueLabels();
        float base = toPxY(Math.max(mYMin, 0f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPxX(e.getX() - half);
                float right = toPxX(e.getX() + half);
                float top = toPxY(e.getY());
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.rgb(230, 230, 230));
                    canvas.drawRect(left, mViewPortHandler.getContentRect().top, right, base, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                // A highlighted bar gets a black outline here; the library paints it over in the
                // data set's highlight colour and alpha.
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.BLACK);
                    canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                }
                if (labels && inWindow(e.getX())) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), (left + right) / 2f,
                            top - 3f * mDensity, mTextPaint);
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}
