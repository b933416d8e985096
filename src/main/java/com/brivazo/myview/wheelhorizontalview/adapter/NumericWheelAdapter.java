/*
 * Turns the range minValue to maxValue into wheel items: index i shows minValue + i through
 * format, or as plain decimal when format is null. Views are inflated from the item layout or
 * reused from convertView, and the text goes either into the layout itself or into a TextView
 * inside it. Changing the layout or the text id notifies every registered observer;
 * AbstractWheel's observer responds by dropping its cached views, so the new layout is used.
 */
package com.brivazo.myview.wheelhorizontalview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮的适配器：从最小值到最大值（都包含）每个整数一项，按格式串显示（如"%02d"）。
 * 每项的视图由setItemResource给的布局生成，文字放进setItemTextResource给的TextView；
 * 没给文字id时布局本身就是TextView。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	/** 项目布局 */
	private int itemResourceId;
	/** 项目布局中显示文字的TextView的id，0表示布局本身 */
	private int itemTextResourceId;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * @param context  上下文
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 * @param format   格式串
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 设置项目布局 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
		notifyDataChanged();
	}

	/** 设置项目布局中文字的TextView的id */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
		notifyDataChanged();
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: minValue 1 and maxValue 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// An out-of-range index yields null, which AbstractWheel skips when drawing.
			return null;
		}
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		// With itemTextResourceId 0, the inflated root itself must be a TextView, or the cast
		// throws.
		TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		// With minValue 0 and format "%02d", index 5 shows "05".
		textView.setText(format == null ? Integer.toString(minValue + index) : String.format(format, minValue + index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Same view as an item but with empty text, reusing convertView when one is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		textView.setText("");
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are kept in a plain list: one added twice is notified twice, and remove drops
		// only its first occurrence.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** 通知观察者数据变了 */
	private void notifyDataChanged() {
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}
}
