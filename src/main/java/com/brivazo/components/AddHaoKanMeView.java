/*
 * Shows a full-screen popup that previews a bitmap beside a text input and reports the user's
 * choice through an OnListener. Each call to show builds a new view and popup. It keeps the bitmap
 * and the input field so that a confirm click can hand both back. dismiss uses the popup created
 * by show, so show must come first. Cancel closes the popup before it notifies the listener, while
 * confirm only notifies and leaves closing to the listener.
 */
package com.brivazo.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;

public class AddHaoKanMeView implements OnClickListener {
	private Context context = null;
	private PopupWindow popupWindow = null;
	private RelativeLayout rlMain = null;
	private boolean isShow = false;
	private OnListener listener = null;
	private EditText etContnt = null;
	private Bitmap bitmap = null;

	public AddHaoKanMeView(Context context) {
		super();
		this.context = context;

		init();
	}

	private void init() {
	}

	/*
	 * 显示
	 */
	public void show(Bitmap bitmap) {

		this.bitmap = bitmap;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		DisplayMetrics display = DeviceUtil.getScreenPixels((Activity) context);

		rlMain = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_beauty_pthoto_share_dialog, null);

		TextView tvCancle = (TextView) rlMain.findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(this);

		TextView tvConfirm = (TextView) rlMain.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(this);

		etContnt = (EditText) rlMain.findViewById(R.id.et_beauty_photo_share_dialog_input);
		
		ImageView ivImage = (ImageView)rlMain.findViewById(R.id.iv_beauty_photo_share_dialog_image);
		ivImage.setImageBitmap(bitmap);

		popupWindow = new PopupWindow(rlMain, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The FILL_PARENT sizes given to the constructor are replaced here by the screen's pixel
		// size.
		popupWindow.setWidth(display.widthPixels);
		popupWindow.setHeight(display.heightPixels);

		popupWindow.showAtLocation(rlMain, Gravity.TOP | Gravity.LEFT, 22, 73);

		// The flag changes only through show and dismiss, so a popup closed by an outside touch
		// still reports isShow() as true.
		isShow = true;
	}

	/*
	 * 关闭
	 */
	public void dismiss() {
		isShow = false;
		// popupWindow is created only in show, so calling dismiss before show throws
		// NullPointerException.
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {

		if (v == rlMain) {
			dismiss();
		} else if (v.getId() == R.id.tv_cancle) {
			dismiss();
			if (null != listener) {
				listener.onCancelClick();
			}
			dismiss();
		} else if (v.getId() == R.id.tv_confirm) {
			// Confirm does not close the popup. The listener gets the current input text and the
			// bitmap passed to show, and it must call dismiss itself.
			if (null != listener) {
				listener.onConfirmClick(etContnt.getText().toString(), bitmap);
			}
		}
	}

	public boolean isShow() {
		return isShow;
	}

	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	public interface OnListener {
		public void onConfirmClick(String content, Bitmap bitmap);

		public void onCancelClick();
	}
}
