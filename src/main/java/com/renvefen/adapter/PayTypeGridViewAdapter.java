/*
 * Supplies a grid of eight payment-method cells, each built from an icon resource and a label at
 * the same index of two parallel arrays. getView inflates the cell layout once per recycled view
 * and caches its icon and label views in a tag holder. It then rebinds those views for each
 * position, and the adapter keeps no selection state.
 */
package com.renvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvefen.yidongycircle.R;

/**
 * @description: PayTypeGridViewAdapter的适配器
 */
public class PayTypeGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**********定义gridview的数据**********/
	/**
	 * 图标资源数组
	 */
    private int[] imageId = new int[]{
            R.mipmap.weixin_collection,
            R.mipmap.alipay_collection,
            R.mipmap.card_pic,
            R.mipmap.weixin_scan,
            R.mipmap.alipay_scan,
            R.mipmap.hebao_pic,
            R.mipmap.cash_pic,
            R.mipmap.white_pic
    };
	/**
	 * 对应的文字资源数组
	 */
	private String[] nameId = new String[]{
			"微信收款码",
			"支付宝收款码",
			"刷卡收款",
			"微信扫码付款",
			"支付宝扫码付款",
			"和包扫码付款",
			"现金收款",
			""
	};


	public PayTypeGridViewAdapter(Context context) {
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
			convertView = mInflater.inflate(R.layout.item_paytype_gridview,
					null);

			// 设置一个自定义的视图标记
			viewTag = new ItemViewTag();
			viewTag.mIcon = (ImageView) convertView.findViewById(R.id.iv_payicon);
			viewTag.mName = (TextView) convertView.findViewById(R.id.tv_payname);
			convertView.setTag(viewTag);

		} else {
			viewTag = (ItemViewTag) convertView.getTag();
		}

		// 设置文本和图片，然后返回这个View，用于GridView的Item的展示
		viewTag.mName.setText(nameId[position].toString());
		// The icon is set as the view's background, not as its image source.
		viewTag.mIcon.setBackgroundResource(imageId[position]);

		return convertView;
	}
	/**
	 * Holder类的代替方法
	 */
	class ItemViewTag {
		ImageView mIcon;
		TextView mName;
	}
}
