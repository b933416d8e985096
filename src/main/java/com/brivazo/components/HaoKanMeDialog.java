/*
 * Shows a full-screen popup at the bottom with camera, album, an optional delete and cancel, and
 * reports the chosen action as an integer flag. The popup and its views are built once in the
 * constructor and reused. show only toggles the delete row and places the popup at the bottom of
 * the activity window, so the context must be an Activity. Every click, including on the root
 * layout and cancel, closes the popup first, and only the three action rows reach the listener.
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
import android.widget.TextView;

import com.brivazo.R;

/**
 * 图片来源选择框：从底部弹出“拍照”“从相册选择”，编辑时多一个“删除”，
 * 选中后把标志（1 拍照，2 相册，3 删除）回传给OnSelectListener。
 */
public class HaoKanMeDialog implements OnClickListener {

	private static final int FLAG_CAMERA = 1;
	private static final int FLAG_PHOTO = 2;
	private static final int FLAG_DELETE = 3;

	private Context context = null;
	private PopupWindow popupWindow = null;
	private LinearLayout llMain = null;
	private TextView tvTitle = null;
	private TextView tvDelete = null;
	private OnSelectListener selectListener = null;

	public HaoKanMeDialog(Context context) {
		super();
		this.context = context;
		init();
	}

	private void init() {
		llMain = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_haokanme_dialog, null);
		// Registering the root layout makes taps on the area around the rows reach onClick as
		// well.
		llMain.setOnClickListener(this);
		tvTitle = (TextView) llMain.findViewById(R.id.tv_haokanme_dialog_title);
		tvDelete = (TextView) llMain.findViewById(R.id.tv_haokanme_dialog_delete);
		tvDelete.setOnClickListener(this);
		llMain.findViewById(R.id.tv_haokanme_dialog_camera).setOnClickListener(this);
		llMain.findViewById(R.id.tv_haokanme_dialog_photo).setOnClickListener(this);
		llMain.findViewById(R.id.tv_haokanme_dialog_cancel).setOnClickListener(this);

		// MATCH_PARENT in both directions makes the popup cover the whole window, so the root
		// layout can catch taps outside the option rows.
		popupWindow = new PopupWindow(llMain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Makes the title visible whatever its layout default is. No method hides it again, so it
	 * stays visible for later show calls.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}

	/*
	 * 显示，isDelete为true时显示“删除”
	 */
	public void show(boolean isDelete) {
		tvDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
		// The cast needs the constructor to have received an Activity. The decor view serves only
		// as the window the popup is attached to.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// 0 means no action. The cancel row and the root layout leave it unchanged, so the
		// listener is not called for them.
		int flag = 0;
		if (v.getId() == R.id.tv_haokanme_dialog_camera) {
			flag = FLAG_CAMERA;
		} else if (v.getId() == R.id.tv_haokanme_dialog_photo) {
			flag = FLAG_PHOTO;
		} else if (v.getId() == R.id.tv_haokanme_dialog_delete) {
			flag = FLAG_DELETE;
		}
		// 取消和点击空白处只关闭
		dismiss();
		// The popup is already dismissed when the listener runs, so the listener may open another
		// window or call show again.
		if (flag != 0 && selectListener != null) {
			selectListener.onSelectClick(flag);
		}
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectListener {
		public void onSelectClick(int flag);
	}
}
