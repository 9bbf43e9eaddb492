// Stand-in for MarqueeView (com.marquee.dingrui.marqueeviewlib, not served): one line that rolls the
// texts it is given, one after another with a gap between them.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class MarqueeView extends FrameLayout {
    private final TextView line;
    private List<String> content;
    private int textDistanceDp = 10;
    private float textSpeed = 1f;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = new TextView(context);
        line.setSingleLine(true);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        line.setMarqueeRepeatLimit(-1);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The texts to roll, in order. */
    public void setContent(List<String> content) {
        this.content = content;
        show();
    }

    /** The gap between two texts, in dp. */
    public void setTextDistance(int dp) {
        this.textDistanceDp = dp;
        show();
    }

    /** The rolling speed; the platform's marquee rolls at its own pace, so it is only kept. */
    public void setTextSpeed(float speed) {
        this.textSpeed = speed;
    }

    /** The text colour, as a colour resource id. */
    public void setTextColor(int colorRes) {
        line.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** The text size, in sp. */
    public void setTextSize(float sp) {
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        show();
    }

    /** Starts (or restarts) the rolling. */
    public void continueRoll() {
        line.setSelected(true);
    }

    private void show() {
        if (content == null) {
            return;
        }
        float gapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textDistanceDp,
                getResources().getDisplayMetrics());
        float spacePx = Math.max(1f, line.getPaint().measureText(" "));
        StringBuilder gap = new StringBuilder();
        for (int i = 0; i < Math.max(1, Math.round(gapPx / spacePx)); i++) {
            gap.append(' ');
        }
        line.setText(TextUtils.join(gap, content));
    }
}
