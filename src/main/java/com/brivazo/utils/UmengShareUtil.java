/*
 * Shares one ShareObject to a social platform through the Umeng ShareAction builder and reports
 * the outcome in a toast. The constructor stores the activity and the object. ShareTotherApp maps
 * the object's share type to a platform, builds an image from its image URL, and sends the title,
 * text, image and target URL, with the listener field receiving the result.
 */
package com.brivazo.utils;

import android.app.Activity;
import android.widget.Toast;

import com.renrelin.frame.utils.LogUtil;
import com.brivazo.models.ShareObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UmengShareUtil {

	private Activity activity;
	
	private ShareObject shareObject = null;

	public UmengShareUtil(Activity activity, ShareObject shareObject) {
		this.activity = activity;
		this.shareObject = shareObject; 
	}

	public void ShareTotherApp() {

		SHARE_MEDIA type = null;
		// Types 1 to 5 map to QQ, QZONE, SINA, WEIXIN and WEIXIN_CIRCLE; any other value leaves
		// the platform null.
		switch (shareObject.getShareType()) {
		case 1:
			type = SHARE_MEDIA.QQ;
			break;
		case 2:
			type = SHARE_MEDIA.QZONE;
			break;
		case 3:
			type = SHARE_MEDIA.SINA;
			break;
		case 4:
			type = SHARE_MEDIA.WEIXIN;
			break;
		case 5:
			type = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		}
		UMImage image = new UMImage(activity,shareObject.getImageUrl());
		ShareAction shareAction = new ShareAction(activity);
		shareAction.setPlatform(type)
				.setCallback(umShareListener).withTitle(shareObject.getTitle())
				.withText(shareObject.getContent()).withMedia(image).withTargetUrl(shareObject.getTargetUrl()).share();
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.d("plat", "platform" + platform);

			// Only a WEIXIN_FAVORITE result shows the saved message; every other platform shows
			// the shared message.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(activity, " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
