/*
 * Shows a full-screen popup of sharing platforms at the bottom and starts a share for the one
 * tapped. show stores the ShareObject and displays the popup. onClick closes the popup, matches
 * the tapped view against PLATFORM_IDS, sets the share type from its index and hands the object to
 * the share utility. Cancel and the background only close the popup.
 */
package com.brivazo.components;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivazo.R;
import com.brivazo.models.ShareObject;
import com.brivazo.utils.UmengShareUtil;

/**
 * 分享面板：从底部弹出QQ、QQ空间、新浪微博、微信、朋友圈，
 * 选中后按平台设置分享类型（1 到 5）并发起分享。
 */
public class ShareView implements OnClickListener {

	private Activity activity = null;
	private PopupWindow popupWindow = null;
	private LinearLayout llMain = null;
	private ShareObject shareObject = null;

	/** 平台按钮，下标+1 即分享类型 */
	private static final int[] PLATFORM_IDS = { R.id.ll_share_qq, R.id.ll_share_qzone, R.id.ll_share_sina,
			R.id.ll_share_weixin, R.id.ll_share_weixin_circle };

	public ShareView(Activity activity) {
		super();
		this.activity = activity;
		init();
	}

	private void init() {
		llMain = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_share, null);
		// The root layout shares the listener. Taps outside the buttons match no platform id, so
		// they only close the popup.
		llMain.setOnClickListener(this);
		for (int id : PLATFORM_IDS) {
			llMain.findViewById(id).setOnClickListener(this);
		}
		llMain.findViewById(R.id.tv_share_cancel).setOnClickListener(this);

		popupWindow = new PopupWindow(llMain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/*
	 * 显示分享面板
	 */
	public void show(ShareObject shareObject) {
		this.shareObject = shareObject;
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dismissed first for every tap, whether or not it matches a platform.
		dismiss();
		for (int i = 0; i < PLATFORM_IDS.length; i++) {
			if (v.getId() == PLATFORM_IDS[i]) {
				// Index 0 gives type 1 and index 4 gives type 5. The object from the last show
				// call is changed in place before sharing.
				shareObject.setShareType(i + 1);
				new UmengShareUtil(activity, shareObject).ShareTotherApp();
				break;
			}
		}
	}
}
