/*
 * Stand-in for MPAndroidChart 3.1.0's Chart base (com.github.mikephil.charting.charts.Chart), not
 * served by a registry. A plain View that keeps what the app gives it (data, x axis, description,
 * legend, marker, selection listener, no-data text) and redraws from it; a tap on a point tells the
 * listener the point's Entry and Highlight and shows the marker there.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    /**
     * Kept but never drawn here; the library draws an enabled description's text in the chart's
     * lower-right corner.
     */
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mMoved;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.rgb(80, 80, 80));
        mTextPaint.setTextSize(10f * mDensity);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** The stand-in draws at once: the animations only redraw. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /** Forgets the touched point and any drag in progress. */
    public void resetTracking() {
        mHighlight = null;
        mHighlightEntry = null;
        mMoved = false;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /** The pixel position of an entry, as drawn now. */
    protected abstract float[] getPixelFor(Entry e);

    /** Moves the shown window by dx pixels when dragging is on; false when it can't move. */
    protected abstract boolean dragBy(float dx);

    protected abstract void drawChart(Canvas canvas);

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also gets the no-data text here; the library shows that text only
        // when the data is null.
        if (!hasData()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Drawn in the grey text paint; the library's no-data text defaults to an
            // orange-yellow colour.
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        drawChart(canvas);
        if (mHighlight != null && mHighlightEntry != null && mMarker != null) {
            float[] p = getPixelFor(mHighlightEntry);
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, p[0], p[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mMoved || Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                    mMoved = true;
                    if (dragBy(event.getX() - mLastX)) {
                        invalidate();
                    }
                    mLastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    selectAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Picks the point nearest the touch (nearest in x first, then in y) if it is within 40dp in x,
     * highlights it and tells the listener; otherwise clears the highlight and says nothing was
     * selected.
     */
    protected void selectAt(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        // Points more than 40dp away in x are not picked here; the library's default maximum
        // highlight distance is 500dp.
        float bestDx = 40f * mDensity;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = getPixelFor(e);
                float dx = Math.abs(p[0] - x);
                float dy = Math.abs(p[1] - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    best = e;
                    bestSet = s;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            mHighlight = null;
            mHighlightEntry = null;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        // Tapping the highlighted point again selects it again here; the library clears the
        // highlight and calls onNothingSelected instead.
        mHighlight = new Highlight(best.getX(), best.getY(), bestSet);
        mHighlightEntry = best;
        invalidate();
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(best, mHighlight);
        }
    }
}
