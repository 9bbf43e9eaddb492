/*
 * Stand-in for MPAndroidChart 3.1.0's BarLineChartBase: a chart with an x axis under the data, a
 * left and a right value axis, a legend, and the gesture switches the app sets. It maps values to
 * pixels, draws the axes, grid and legend, and shows a window of visibleXRange units that a drag
 * moves (scaling switches are kept; the stand-in does not zoom).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoom = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private float mVisibleXRangeMax = 0f;
    private float mWindowOffset = 0f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // value bounds of the current draw: window start/width, y min/max
    protected float mWinStart;
    protected float mWinWidth;
    protected float mYMin;
    protected float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** At most maxXRange x units are shown at once; a drag moves along the rest. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored here; the library uses it to cap how far a pinch can zoom in.
        mVisibleXRangeMax = maxXRange;
        mWindowOffset = 0f;
        invalidate();
    }

    @Override
    public void setData(T data) {
        mWindowOffset = 0f;
        super.setData(data);
    }

    /** {min, max} of x that the data needs (bars add half a bar on each side). */
    protected abstract float[] getXExtent(float[] bounds);

    private float[] xRange() {
        float[] ext = getXExtent(mData.getBounds());
        float min = mXAxis.hasAxisMinimum() ? mXAxis.getAxisMinimum() : ext[0];
        float max = mXAxis.hasAxisMaximum() ? mXAxis.getAxisMaximum() : ext[1];
        if (max <= min) {
            min -= 0.5f;
            max += 0.5f;
        }
        return new float[] {min, max};
    }

    private void computeBounds() {
        float[] b = mData.getBounds();
        float[] xr = xRange();
        float span = xr[1] - xr[0];
        mWinWidth = mVisibleXRangeMax > 0f && mVisibleXRangeMax < span ? mVisibleXRangeMax : span;
        mWindowOffset = Math.max(0f, Math.min(mWindowOffset, span - mWinWidth));
        mWinStart = xr[0] + mWindowOffset;
        // Both value axes use the range worked out from the left axis; the library gives each axis
        // its own range from the data sets bound to it.
        mYMin = mAxisLeft.hasAxisMinimum() ? mAxisLeft.getAxisMinimum() : Math.min(0f, b[2]);
        mYMax = mAxisLeft.hasAxisMaximum() ? mAxisLeft.getAxisMaximum() : b[3] + Math.abs(b[3] - mYMin) * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float legendH = mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() ? legendRows() * 16f * mDensity + 2f * mDensity : 0f;
        float top = 8f * mDensity + (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legendH : 0f);
        float bottom = getHeight() - 18f * mDensity
                - (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? legendH : 0f);
        // Fixed dp margins stand where the library measures the widest axis label to size the
        // offsets.
        float left = mAxisLeft.isEnabled() ? 36f * mDensity : 8f * mDensity;
        float right = getWidth() - (mAxisRight.isEnabled() ? 36f * mDensity : 18f * mDensity);
        mViewPortHandler.setContentRect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    protected float toPxX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mWinStart) / mWinWidth * c.width();
    }

    protected float toPxY(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYMin) / (mYMax - mYMin) * c.height();
    }

    protected boolean inWindow(float x) {
        return x >= mWinStart - 1e-3f && x <= mWinStart + mWinWidth + 1e-3f;
    }

    @Override
    protected float[] getPixelFor(Entry e) {
        computeBounds();
        return new float[] {toPxX(e.getX()), toPxY(e.getY())};
    }

    @Override
    protected boolean dragBy(float dx) {
        if (!mDragEnabled || mData == null) {
            return false;
        }
        float[] xr = xRange();
        if (mWinWidth >= xr[1] - xr[0]) {
            return false;
        }
        RectF c = mViewPortHandler.getContentRect();
        mWindowOffset -= dx / c.width() * mWinWidth;
        return true;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeBounds();
        RectF c = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, c.left, Paint.Align.RIGHT, c.left - 4f * mDensity);
        drawYAxis(canvas, mAxisRight, c.right, Paint.Align.LEFT, c.right + 4f * mDensity);
        drawXAxis(canvas, c);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(c, mPaint);
        }
        int save = canvas.save();
        canvas.clipRect(c.left - 6f * mDensity, 0, c.right + 6f * mDensity, getHeight());
        drawData(canvas);
        canvas.restoreToCount(save);
        drawLegend(canvas, c);
    }

    protected abstract void drawData(Canvas canvas);

    private void gridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.rgb(210, 210, 210));
        float[] dash = axis.getGridDash();
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] {dash[0], dash[1]}, dash[2]));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float textX) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mTextPaint.setTextAlign(align);
        // Labels sit at six evenly split values; the library rounds the step to a round number and
        // takes the count from setLabelCount, six by default.
        int ticks = 5;
        for (int i = 0; i <= ticks; i++) {
            float v = mYMin + (mYMax - mYMin) * i / ticks;
            float y = toPxY(v);
            if (axis.isDrawGridLinesEnabled()) {
                gridPaint(axis);
                canvas.drawLine(c.left, y, c.right, y, mPaint);
                mPaint.setPathEffect(null);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), textX, y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(lineX, c.top, lineX, c.bottom, mPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
        }
        float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        // fewer labels when they would overlap (about 36dp each)
        int room = Math.max(1, (int) (c.width() / (36f * mDensity)));
        while (mWinWidth / step > room) {
            step *= 2f;
        }
        float half = mXAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(mWinStart / step) * step; v <= mWinStart + mWinWidth + 1e-3f; v += step) {
            float value = v + half;
            if (!inWindow(value)) {
                continue;
            }
            float x = toPxX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                gridPaint(mXAxis);
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
                mPaint.setPathEffect(null);
            }
            String label = mXAxis.getValueFormatter().getFormattedValue(value);
            canvas.drawText(label == null ? "" : label, x, c.bottom + 13f * mDensity, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private float legendEntryWidth(int s) {
        return 8f * mDensity + 4f * mDensity + mTextPaint.measureText(label(s)) + 10f * mDensity;
    }

    /** The legend's entries in rows that fit the chart's width. */
    private List<List<Integer>> legendLayout() {
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float used = 0f;
        float room = getWidth() - 16f * mDensity;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            float w = legendEntryWidth(s);
            if (!row.isEmpty() && used + w > room) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(s);
            used += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private int legendRows() {
        return Math.max(1, legendLayout().size());
    }

    private void drawLegend(Canvas canvas, RectF c) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float box = 8f * mDensity;
        float rowH = 16f * mDensity;
        List<List<Integer>> rows = legendLayout();
        float y;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            y = mLegend.isDrawInsideEnabled() ? c.top + 4f * mDensity : 4f * mDensity;
        } else {
            y = (mLegend.isDrawInsideEnabled() ? c.bottom - 26f * mDensity : getHeight() - 12f * mDensity) - (rows.size() - 1) * rowH;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (List<Integer> row : rows) {
            float total = 0f;
            for (int s : row) {
                total += legendEntryWidth(s);
            }
            float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? 8f * mDensity : getWidth() - 8f * mDensity - total;
            for (int s : row) {
                mPaint.setColor(mData.getDataSetByIndex(s).getColor());
                canvas.drawRect(x, y, x + box, y + box, mPaint);
                canvas.drawText(label(s), x + box + 4f * mDensity, y + box, mTextPaint);
                x += legendEntryWidth(s);
            }
            y += rowH;
        }
    }

    private String label(int s) {
        String l = mData.getDataSetByIndex(s).getLabel();
        return l == null ? "" : l;
    }

    /** Value labels are drawn only when there are few points to show. */
    protected boolean drawValueLabels() {
        int visible = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (inWindow(set.getEntryForIndex(i).getX())) {
                    visible++;
                }
            }
        }
        // The cut-off of 40 is fixed here; the library compares the entry count against
        // setMaxVisibleValueCount, 100 by default, times the x zoom.
        return visible <= 40;
    }
}
