/*
 * Stand-in for MPAndroidChart 3.1.0's LineChart: draws each line data set as straight segments
 * between its points, with its fill, circles and value labels, and the highlight line of a touched
 * point.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each set as straight segments whatever its cubic intensity, where MPAndroidChart can draw
 * cubic curves.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] getXExtent(float[] bounds) {
        return new float[] {bounds[0], bounds[1]};
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        boolean labels = drawValueLabels();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(toPxX(e.getX()), toPxY(e.getY()));
                } else {
                    line.lineTo(toPxX(e.getX()), toPxY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill closes at the content area's bottom, while MPAndroidChart fills to the
                // line its fill formatter gives.
                fill.lineTo(toPxX(set.getEntryForIndex(n - 1).getX()), c.bottom);
                fill.lineTo(toPxX(set.getEntryForIndex(0).getX()), c.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                // A fixed alpha of 60; MPAndroidChart uses the set's fill alpha, 85 by default.
                mPaint.setAlpha(60);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(line, mPaint);
            mPaint.setStrokeWidth(1f);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPxX(e.getX());
                float y = toPxY(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * mDensity / 2f + 1f, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleSize() * mDensity / 4f, mPaint);
                }
                if (labels && inWindow(e.getX())) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - 5f * mDensity, mTextPaint);
                }
            }
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }
        if (mHighlight != null && mHighlight.getDataSetIndex() < mData.getDataSetCount()) {
            ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getHighLightColor() : set.getColor());
            float x = toPxX(mHighlight.getX());
            // Only a vertical line; MPAndroidChart also draws a horizontal one by default.
            canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        }
    }
}
