package com.brivazo.myview.wheelhorizontalview;

/**
 * wheelView 单击滚轮文字项
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            滚轮
	 * @param itemIndex
	 *            项目索引
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
