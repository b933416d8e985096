/*
 * Base list adapter that keeps its own copy of the row data. changeDatas replaces it and addDatas
 * appends to it for paging; both notify the list so it redraws. Subclasses build each row in
 * bindView.
 */
package com.renrelin.frame.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 list 中（未设置数据时为 null），子类在 bindView 中绑定每一行
 */
public abstract class CommonListAdapter extends BaseAdapter {

	/** 适配器自己的数据列表，changeDatas/addDatas 会复制传入的数据 */
	protected List<Object> list = null;

	/**
	 * 用 datas 替换全部数据并刷新（复制 datas，datas 可以是 getDatas() 返回的列表）
	 */
	public void changeDatas(List<?> datas) {
		// A fresh list is built before it is assigned. This lets datas be the adapter's own list
		// from getDatas without being emptied during the copy.
		List<Object> newList = new ArrayList<Object>();
		if (datas != null)
			newList.addAll(datas);
		list = newList;
		notifyDataSetChanged();
	}

	/**
	 * 在已有数据后追加 datas 并刷新
	 */
	public void addDatas(List<?> datas) {
		// Appending to an adapter that never had data starts from an empty list, so addDatas also
		// works as the first load.
		if (list == null)
			list = new ArrayList<Object>();
		if (datas != null)
			list.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * @return 适配器自己的数据列表（不是副本）；未设置数据时为 null
	 */
	public List<?> getDatas() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Before any data is set, getCount is 0, so this is not normally reached. A position past
		// the end still throws from List.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * 绑定第 position 行的视图
	 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
