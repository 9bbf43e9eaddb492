/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): a bottom
 * dialog with a title bar (取消 / title / 确定) over one wheel of the items' texts; 确定 hands
 * the chosen index to the builder's OnOptionsSelectListener, each wheel move goes to its
 * OnOptionsSelectChangeListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final TextView submit;
    private List<T> items = new ArrayList<T>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        options = builder;
        // This stub always shows the picker in a Dialog, whereas the library's picker, unless set
        // to dialog mode, adds itself to the activity's decor view.
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", builder.cancelColor, 0);
        TextView title = barText(builder.titleText, builder.titleColor, 1);
        title.setGravity(Gravity.CENTER);
        submit = barText("确定", builder.submitColor, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A platform NumberPicker takes the place of the library's WheelView, and this stub has a
        // single wheel, where the library can show up to three linked ones.
        wheel = new NumberPicker(builder.context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (options.selectListener != null && !items.isEmpty()) {
                    // This stub always passes 0 for the second and third indexes, whereas the
                    // library reports the rows of its second and third wheels.
                    options.selectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
            }
        });
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (options.changeListener != null) {
                    options.changeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
    }

    private TextView barText(String text, int color, int weight) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(32, 24, 32, 24);
        view.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(Math.max(options.option1, 0), texts.length - 1));
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(options.bgColor));
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
