/*
 * Feeds a grid of message-recharge packages, pairing price strings with message-count strings by
 * position and highlighting at most one cell. A caller records the chosen cell with setSelection,
 * which getView reads the next time it binds each cell. The caller reads the choice back through
 * getSelection, getMoney and getNumber, which parse the same strings that label the cells.
 */
package com.renvefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvefen.yidongycircle.R;

/**
 * @description: 购买条数GirdView的适配器
 */
public class MessageRechargeGirdView extends BaseAdapter {

    private LayoutInflater mInflater;

    /**********定义gridview的数据**********/
    /**
     * 短信预充值价格数组
     */
    private String[] imageId = new String[]{"0.05元", "25.00元", "50.00元", "75.00元", "100.00元", "125.00元", "150.00元", "200.00元", "250.00元"};

    /**
     * 短信条数数组
     */
    private String[] nameId = new String[]{"1 条", "500 条", "1000 条", "1500 条", "2000 条", "2500 条", "3000 条", "4000 条", "5000 条"};

    /**
     * 保存选中状态的信息
     **/
    private int clickTemp = -1;

    public MessageRechargeGirdView(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageId.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewTag viewTag;
        // 构造一个View
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_recharge_gridview, null);

            // 设置一个自定义的视图标记
            viewTag = new ItemViewTag();
            viewTag.mIcon = (TextView) convertView.findViewById(R.id.tv_money);
            viewTag.mName = (TextView) convertView.findViewById(R.id.tv_payname);
            viewTag.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(viewTag);

        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }

        // 设置文本，然后返回这个View，用于GridView的Item的展示
        viewTag.mName.setText(nameId[position].toString());
        viewTag.mIcon.setText(imageId[position]);

        if (clickTemp == position) {
            viewTag.mName.setTextColor(Color.parseColor("#F5F6F8"));
            viewTag.mIcon.setTextColor(Color.parseColor("#F5F6F8"));
            viewTag.layout.setBackgroundResource(R.drawable.message_recharge_true);

        } else {
            viewTag.mName.setTextColor(Color.parseColor("#00CD66"));
            viewTag.mIcon.setTextColor(Color.parseColor("#00CD66"));
            viewTag.layout.setBackgroundResource(R.drawable.message_recharge_false);
        }

        return convertView;
    }

    /**
     * Holder类的代替方法
     */
    class ItemViewTag {

        LinearLayout layout;
        TextView mIcon;
        TextView mName;


    }

    /**
     * Only records the position; a cell's highlight changes when getView binds that cell again.
     */
    public void setSelection(int position) {
        // 传临时变量值同步
        clickTemp = position;
    }

    /** The selected position, -1 while none is. */
    public int getSelection() {
        return clickTemp;
    }

    /** A package's price in cents ("25.00元" → 2500). */
    public int getMoney(int position) {
        // Strips the currency sign, scales to cents and rounds, so a small floating-point error in
        // the product cannot lose a cent in the cast: "0.05元" gives 0.05 * 100, rounded to 5.
        return (int) Math.round(Double.parseDouble(imageId[position].replace("元", "")) * 100);
    }

    /** A package's number of messages ("500 条" → "500"). */
    public String getNumber(int position) {
        // Removes the space-and-unit suffix; a string without that exact suffix comes back
        // unchanged.
        return nameId[position].replace(" 条", "");
    }
}
