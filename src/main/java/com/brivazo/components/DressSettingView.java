/*
 * Popup for entering age, height and weight and picking a style and skin colour, backed by the
 * "Brivazo" SharedPreferences file. show fills the fields from the stored values every time it
 * opens, so unsaved edits from a cancelled session are dropped. OK parses the numbers, refuses to
 * save unless all three are positive, and writes all five keys in one commit before closing and
 * notifying the listener. STYLE_IDS and COLOR_IDS map stored 1-based values to radio button ids
 * through index and position.
 */
package com.brivazo.components;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivazo.R;

/**
 * 穿衣设置弹框：填写年龄、身高、体重，选择风格和肤色，
 * 确定后以int保存到"Brivazo"配置（age、height、weight、style、color），再通知OnOkListener。
 */
public class DressSettingView implements OnClickListener {

	private Context context = null;
	private PopupWindow popupWindow = null;
	private RelativeLayout rlMain = null;
	private EditText etAge = null;
	private EditText etHeight = null;
	private EditText etWeight = null;
	private RadioGroup rgStyle = null;
	private RadioGroup rgColor = null;
	private SharedPreferences sp = null;
	private OnOkListener okListener = null;

	/** 风格选项，下标+1 即保存的style */
	private static final int[] STYLE_IDS = { R.id.rb_setting_style_1, R.id.rb_setting_style_2, R.id.rb_setting_style_3 };
	/** 肤色选项，下标+1 即保存的color */
	private static final int[] COLOR_IDS = { R.id.rb_setting_color_1, R.id.rb_setting_color_2, R.id.rb_setting_color_3 };

	public DressSettingView(Context context) {
		super();
		this.context = context;
		// Private preferences file shared under the name "Brivazo", so other code reading it sees
		// the same keys.
		this.sp = context.getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		rlMain = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_dress_setting, null);
		etAge = (EditText) rlMain.findViewById(R.id.et_setting_age);
		etHeight = (EditText) rlMain.findViewById(R.id.et_setting_height);
		etWeight = (EditText) rlMain.findViewById(R.id.et_setting_weight);
		rgStyle = (RadioGroup) rlMain.findViewById(R.id.rg_setting_style);
		rgColor = (RadioGroup) rlMain.findViewById(R.id.rg_setting_color);
		rlMain.findViewById(R.id.tv_setting_cancel).setOnClickListener(this);
		rlMain.findViewById(R.id.tv_setting_ok).setOnClickListener(this);

		popupWindow = new PopupWindow(rlMain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/*
	 * 显示，输入框填入已保存的设置
	 */
	public void show() {
		// A stored 0, or a missing key, shows as an empty field rather than "0".
		setNumber(etAge, sp.getInt("age", 0));
		setNumber(etHeight, sp.getInt("height", 0));
		setNumber(etWeight, sp.getInt("weight", 0));
		// A missing style defaults to 1, the first button. An out-of-range value such as 5 with
		// three options also maps to index 0.
		rgStyle.check(STYLE_IDS[index(sp.getInt("style", 1), STYLE_IDS.length)]);
		rgColor.check(COLOR_IDS[index(sp.getInt("color", 1), COLOR_IDS.length)]);
		// The context must be an Activity for this cast. The popup covers the whole window.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_setting_cancel) {
			dismiss();
		} else if (v.getId() == R.id.tv_setting_ok) {
			// Empty, non-numeric or overflowing input reads as 0, so the check below rejects it.
			int age = getNumber(etAge);
			int height = getNumber(etHeight);
			int weight = getNumber(etWeight);
			// 身高为0表示未设置过，所以三项都必须填写
			if (age <= 0 || height <= 0 || weight <= 0) {
				Toast.makeText(context, R.string.dress_setting_not_full, Toast.LENGTH_SHORT).show();
				return;
			}
			sp.edit().putInt("age", age)
					.putInt("height", height)
					.putInt("weight", weight)
					.putInt("style", position(rgStyle.getCheckedRadioButtonId(), STYLE_IDS) + 1)
					.putInt("color", position(rgColor.getCheckedRadioButtonId(), COLOR_IDS) + 1)
					.commit();
			dismiss();
			if (okListener != null) {
				okListener.onOkClick();
			}
		}
	}

	private void setNumber(EditText et, int value) {
		et.setText(value > 0 ? String.valueOf(value) : "");
	}

	private int getNumber(EditText et) {
		// Trimming lets " 170 " parse as 170.
		String text = et.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			// For example, "abc" or "99999999999", which is too large for an int, throws, and the
			// catch turns it into 0.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 保存值（从1开始）转成选项下标，超出范围时选第一个 */
	private int index(int value, int count) {
		// A value of 2 with count 3 gives index 1. A value of 0 or 4 gives 0, the first option.
		return value >= 1 && value <= count ? value - 1 : 0;
	}

	private int position(int checkedId, int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				return i;
			}
		}
		// An id that is not in the array maps to the first option.
		return 0;
	}

	public void setOkListener(OnOkListener okListener) {
		this.okListener = okListener;
	}

	public interface OnOkListener {
		public void onOkClick();
	}
}
