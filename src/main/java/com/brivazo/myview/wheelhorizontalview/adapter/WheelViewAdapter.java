package com.brivazo.myview.wheelhorizontalview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的适配器接口
 * 
 * 类正在注册数据集观察者 DataSetObserver所需的方法
 */

public interface WheelViewAdapter {
	/**
	 * 获取视图中的项目个数
	 * 
	 * @return 项目个数
	 */
	int getItemsCount();

	/**
	 * Returns the view for position index; convertView may be a view handed back for reuse.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空项目
	 * 
	 * @param convertView
	 *            转换后的view
	 * @param parent
	 *            parentView
	 * @return 查看索引的项目
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个dataobserver数据观察对象
	 * 
	 * @param observer
	 *            dataobserver对象
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销dataobserver数据观察对象
	 * 
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
