/*
 * Stand-in for shanyao.tabpagerindictor.TabPageIndicator (a tab bar library no registry serves):
 * one text tab per page of a ViewPager, titled by the adapter's getPageTitle. A tap on a tab shows
 * its page; a page change colours the selected tab and moves the line under it. Only the setters the
 * app calls are here.
 */
package shanyao.tabpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends HorizontalScrollView {
    public enum IndicatorMode {
        /** Tabs share the width equally. */
        MODE_NOWEIGHT_EXPAND_SAME
    }

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private IndicatorMode mMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;
    private int mDividerColor = Color.LTGRAY;
    private int mDividerPadding;
    private int mIndicatorColor = Color.BLUE;
    private int mUnderlineColor = Color.LTGRAY;
    private int mTextColor = Color.DKGRAY;
    private int mTextColorSelected = Color.BLUE;
    private int mTextSize;
    private int mSelected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Builds one tab per page of the pager's adapter and follows the pager's page changes. */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        mTabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(viewPager.getCurrentItem());
    }

    public void setIndicatorMode(IndicatorMode mode) {
        mMode = mode;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int dp) {
        mDividerPadding = dp;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        select(mSelected);
    }

    public void setTextColorSelected(int color) {
        mTextColorSelected = color;
        select(mSelected);
    }

    /** The tab text size in pixels. */
    public void setTextSize(int px) {
        mTextSize = px;
        select(mSelected);
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == position ? mTextColorSelected : mTextColor);
            tab.setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, h - density, mTabs.getWidth(), h, mPaint);
        mPaint.setColor(mDividerColor);
        float pad = mDividerPadding * density;
        for (int i = 1; i < mTabs.getChildCount(); i++) {
            float x = mTabs.getChildAt(i).getLeft();
            canvas.drawLine(x, pad, x, h - pad, mPaint);
        }
        if (mSelected < mTabs.getChildCount()) {
            View tab = mTabs.getChildAt(mSelected);
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(tab.getLeft(), h - 3 * density, tab.getRight(), h, mPaint);
        }
    }
}
