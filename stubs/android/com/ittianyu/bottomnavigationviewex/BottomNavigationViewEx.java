// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex, not served), on the served
// material BottomNavigationView: ties its tabs to a ViewPager both ways, plus the label, icon and
// shifting settings.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tab i shows page i: a tapped tab turns the pager, and a page turned by other means checks its tab. */
    public void setupWithViewPager(final ViewPager viewPager) {
        final Menu menu = getMenu();
        setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) == item) {
                    viewPager.setCurrentItem(i);
                    return true;
                }
            }
            return false;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < menu.size() && getSelectedItemId() != menu.getItem(position).getItemId()) {
                    setSelectedItemId(menu.getItem(position).getItemId());
                }
            }
        });
        int current = viewPager.getCurrentItem();
        if (current < menu.size()) {
            setSelectedItemId(menu.getItem(current).getItemId());
        }
    }

    /** Label text size in sp, the same for a checked and an unchecked tab. */
    public void setTextSize(float sp) {
        setLabelSize(this, sp);
    }

    /** Icon size in dp. */
    public void setIconSize(float dp) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /** Without animation a checked tab's label keeps the unchecked label's size. */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            float px = -1;
            for (TextView label : labels(this, new java.util.ArrayList<>())) {
                px = px < 0 ? label.getTextSize() : Math.min(px, label.getTextSize());
            }
            for (TextView label : labels(this, new java.util.ArrayList<>())) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    /** Without shifting mode every tab shows its label. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Without item shifting the checked tab does not move sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    private static void setLabelSize(View view, float sp) {
        for (TextView label : labels(view, new java.util.ArrayList<>())) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    private static java.util.List<TextView> labels(View view, java.util.List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                labels(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
