/*
 * Shows a dropdown of four sort options below an anchor view and reports the index of the option
 * chosen. The order of tvItems defines the indices, and selectPosition remembers the last choice.
 * show marks that item as selected each time before dropping down. A click updates the remembered
 * choice, closes the popup and then calls the listener.
 */
package com.brivazo.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.R;

/**
 * 单品排序下拉框：在排序按钮下方弹出四个排序方式，
 * 选中后把位置（0 推荐，1 价格从低到高，2 价格从高到低，3 最新）回传给OnSelectListener。
 */
public class SingerSortView implements OnClickListener {

	private Context context = null;
	private PopupWindow popupWindow = null;
	private OnSelectListener selectListener = null;
	/** 排序项，下标即回传的位置 */
	private TextView[] tvItems = null;
	/** 当前选中的位置，最初为“最新” */
	private int selectPosition = 3;

	public SingerSortView(Context context) {
		super();
		this.context = context;
		init();
	}

	private void init() {
		LinearLayout llMain = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_singer_sort, null);
		// The array order is the reported index, so reordering these lookups changes what
		// listeners receive.
		tvItems = new TextView[] {
				(TextView) llMain.findViewById(R.id.tv_sort_recommend),
				(TextView) llMain.findViewById(R.id.tv_sort_price_asc),
				(TextView) llMain.findViewById(R.id.tv_sort_price_desc),
				(TextView) llMain.findViewById(R.id.tv_sort_new) };
		for (TextView tv : tvItems) {
			tv.setOnClickListener(this);
		}
		popupWindow = new PopupWindow(llMain, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置背景后点击外部和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/*
	 * 在按钮下方显示
	 */
	public void show(View anchor) {
		for (int i = 0; i < tvItems.length; i++) {
			// Selection is refreshed only here, so the popup always opens with the last choice
			// marked. Before any click, the initial 3 marks the last item.
			tvItems[i].setSelected(i == selectPosition);
		}
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tvItems.length; i++) {
			// Views are compared by identity. A view not in tvItems is ignored and leaves the
			// popup open.
			if (v == tvItems[i]) {
				// Saved before the callback, so a listener that calls show again sees the new
				// choice.
				selectPosition = i;
				dismiss();
				if (selectListener != null) {
					selectListener.onSelectClick(i);
				}
				break;
			}
		}
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectListener {
		public void onSelectClick(int postion);
	}
}
