/*
 * Callback that receives a wheel together with its previous and new values.
 */
package com.brivazo.myview.wheelhorizontalview;

/**
 * wheelView改变事件接口
 */

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
