/*
 * Lays out equal-width tab items in a row, each with an icon and a label, and keeps one of them in
 * the selected look. addItem rebuilds the children from three parallel arrays and tags each child
 * with its index. A tap reads that tag and goes through selectIndex, which restyles every item and
 * then notifies the listener. Touch and programmatic selection therefore behave the same.
 */
package com.brivazo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.R;

/**
 * 底部菜单栏：等分的若干项，每项一个图标和文字；选中项显示选中图标和选中文字颜色，
 * 点击某项或调用selectIndex时回调OnClickTabBarListener。
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	/**
	 * ARGB label colours. A change through a setter shows only on items styled after it, in
	 * addItem or selectIndex.
	 */
	private int selectTextColor = 0xff01b4ca;
	private int normalTextColor = 0xff7e7e7e;
	private int[] normalBitmapIds = null;
	private int[] selectBitmapIds = null;
	private OnClickTabBarListener onClickTabBarListener = null;

	public TabBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 添加菜单项，三个数组按下标一一对应
	 */
	public void addItem(int[] normalBitmapIds, int[] selectBitmapIds, String[] names) {
		// Kept by reference and read again by selectIndex, so both icon arrays must be at least as
		// long as names.
		this.normalBitmapIds = normalBitmapIds;
		this.selectBitmapIds = selectBitmapIds;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < names.length; i++) {
			View item = inflater.inflate(R.layout.view_tab_bar_item, this, false);
			// Width 0 with weight 1 gives every item an equal share of the bar's width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			((ImageView) item.findViewById(R.id.iv_tab_icon)).setImageResource(normalBitmapIds[i]);
			TextView tvName = (TextView) item.findViewById(R.id.tv_tab_name);
			tvName.setText(names[i]);
			tvName.setTextColor(normalTextColor);
			// onClick reads this index tag to find which item was tapped.
			item.setTag(i);
			item.setOnClickListener(this);
			addView(item, params);
		}
	}

	/**
	 * 选中第index项并回调监听；超出范围时不处理
	 */
	public void selectIndex(int index) {
		// Also ignores every index before addItem has run, because there are no children yet.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			boolean selected = i == index;
			item.setSelected(selected);
			((ImageView) item.findViewById(R.id.iv_tab_icon))
					.setImageResource(selected ? selectBitmapIds[i] : normalBitmapIds[i]);
			((TextView) item.findViewById(R.id.tv_tab_name))
					.setTextColor(selected ? selectTextColor : normalTextColor);
		}
		// The listener is called even when the index was already selected.
		if (onClickTabBarListener != null) {
			onClickTabBarListener.onClick(getChildAt(index), index);
		}
	}

	@Override
	public void onClick(View v) {
		selectIndex((Integer) v.getTag());
	}

	public void setSelectTextColor(int selectTextColor) {
		this.selectTextColor = selectTextColor;
	}

	public void setNormalTextColor(int normalTextColor) {
		this.normalTextColor = normalTextColor;
	}

	public void setOnClickTabBarListener(OnClickTabBarListener onClickTabBarListener) {
		this.onClickTabBarListener = onClickTabBarListener;
	}

	public interface OnClickTabBarListener {
		public void onClick(View v, int selectIndex);
	}
}
