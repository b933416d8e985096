/*
 * Builds the whole filter popup once in the constructor, one title view and rows of four options
 * per group, and keeps the pending choices in selects. Option clicks change only selects and the
 * highlight. Cancel closes without touching the models. OK copies selects into each FilterModel
 * and passes the same list to the listener. itemViews, selects and filters share one group index
 * g, and each option's tag {g, i} is how a click finds its model.
 */
package com.brivazo.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.models.FilterModel;

import java.util.ArrayList;

/**
 * 单品筛选弹框：每个筛选组（如价格、颜色）一行标题和若干选项，每组最多选一项，
 * 再点一次取消选择。确定后把选择记在各组的selectItemModel上，整个列表交给OnFilterOkListener。
 */
public class DressFilterView implements OnClickListener {

	/** 每行显示的选项个数 */
	private static final int COLUMN = 4;

	private Context context = null;
	private ArrayList<FilterModel> filters = null;
	private PopupWindow popupWindow = null;
	private RelativeLayout rlMain = null;
	private LinearLayout llGroups = null;
	private OnFilterOkListener okFilterListener = null;
	/** 每组的选项视图，与filters同序 */
	private ArrayList<ArrayList<TextView>> itemViews = new ArrayList<ArrayList<TextView>>();
	/** 每组当前选中的选项，没选为null */
	private ArrayList<FilterModel.FilterItemModel> selects = new ArrayList<FilterModel.FilterItemModel>();

	public DressFilterView(Context context, ArrayList<FilterModel> filters) {
		super();
		this.context = context;
		// A null list becomes an empty list. Only the empty-state text shows then, and every loop
		// below runs zero times.
		this.filters = filters == null ? new ArrayList<FilterModel>() : filters;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		rlMain = (RelativeLayout) inflater.inflate(R.layout.view_dress_filter, null);
		llGroups = (LinearLayout) rlMain.findViewById(R.id.ll_filter_groups);
		rlMain.findViewById(R.id.tv_filter_cancel).setOnClickListener(this);
		rlMain.findViewById(R.id.tv_filter_ok).setOnClickListener(this);

		if (filters.size() == 0) {
			rlMain.findViewById(R.id.tv_filter_empty).setVisibility(View.VISIBLE);
		}
		for (int g = 0; g < filters.size(); g++) {
			FilterModel filterModel = filters.get(g);
			// Starts from each group's saved selection, so options confirmed earlier appear
			// highlighted when the popup opens.
			selects.add(filterModel.getSelectItemModel());

			TextView tvGroup = (TextView) inflater.inflate(R.layout.view_dress_filter_group, llGroups, false);
			tvGroup.setText(filterModel.getName());
			llGroups.addView(tvGroup);

			ArrayList<TextView> views = new ArrayList<TextView>();
			ArrayList<FilterModel.FilterItemModel> items = filterModel.getItems();
			LinearLayout llRow = null;
			// A group with null items gets a title and an empty view list, so refreshSelected and
			// onClick find nothing to touch for it.
			for (int i = 0; items != null && i < items.size(); i++) {
				FilterModel.FilterItemModel itemModel = items.get(i);
				// A new row starts every COLUMN items. For example, 6 items give rows at i = 0 and
				// i = 4, and the second row later gets two spacers.
				if (i % COLUMN == 0) {
					llRow = new LinearLayout(context);
					llRow.setOrientation(LinearLayout.HORIZONTAL);
					llGroups.addView(llRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				TextView tvItem = (TextView) inflater.inflate(R.layout.view_dress_filter_item, llRow, false);
				tvItem.setText(itemModel.getAttributeName());
				// The {group, item} pair is what onClick uses to find the model. Cancel and OK do
				// not carry this tag.
				tvItem.setTag(new int[] { g, i });
				tvItem.setOnClickListener(this);
				llRow.addView(tvItem);
				views.add(tvItem);
			}
			// 最后一行不满时补空位，保持每项等宽
			if (llRow != null) {
				for (int i = llRow.getChildCount(); i < COLUMN; i++) {
					View space = new View(context);
					llRow.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
				}
			}
			itemViews.add(views);
		}
		refreshSelected();

		popupWindow = new PopupWindow(rlMain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// The popup gets a fully transparent background drawable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/*
	 * 显示
	 */
	public void show() {
		// The context must be an Activity, or this cast throws. The popup is centred over the
		// activity's whole window.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void refreshSelected() {
		for (int g = 0; g < itemViews.size(); g++) {
			ArrayList<FilterModel.FilterItemModel> items = filters.get(g).getItems();
			ArrayList<TextView> views = itemViews.get(g);
			for (int i = 0; i < views.size(); i++) {
				// Compares by reference, so a saved selection is highlighted only if it is the
				// same object as one in the group's items list.
				views.get(i).setSelected(items.get(i) == selects.get(g));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_filter_cancel) {
			// Cancel does not reset selects, so unconfirmed picks are still there if this same
			// instance is shown again.
			dismiss();
		} else if (v.getId() == R.id.tv_filter_ok) {
			for (int g = 0; g < filters.size(); g++) {
				filters.get(g).setSelectItemModel(selects.get(g));
			}
			dismiss();
			if (okFilterListener != null) {
				// The listener gets the caller's own list, now changed in place with the confirmed
				// selections.
				okFilterListener.onFilterOkClick(filters);
			}
		} else if (v.getTag() instanceof int[]) {
			int[] position = (int[]) v.getTag();
			FilterModel.FilterItemModel itemModel = filters.get(position[0]).getItems().get(position[1]);
			// 同组单选，再点已选项则取消
			selects.set(position[0], selects.get(position[0]) == itemModel ? null : itemModel);
			refreshSelected();
		}
	}

	public void setOkFilterListener(OnFilterOkListener okFilterListener) {
		this.okFilterListener = okFilterListener;
	}

	public interface OnFilterOkListener {
		public void onFilterOkClick(ArrayList<FilterModel> filters);
	}
}
