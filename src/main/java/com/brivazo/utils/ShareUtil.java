/*
 * Shares one ShareObject to QQ, Qzone, Sina Weibo, or a WeChat chat or timeline, chosen by its
 * share type. Weibo and WeChat need a thumbnail bitmap. If the object has an image URL but no
 * bitmap yet, LoadBitmapTask downloads and downsamples the image, stores it on the object and
 * calls share() again, which then takes the sending branch. QQ and Qzone pass the image URL
 * straight through and report the outcome in toasts from QQListener.
 */
package com.brivazo.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.models.ShareObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtil {

    private BaseActivity activity = null;
    /**
     * Held by reference and changed by LoadBitmapTask through setBitmap, so the second share()
     * call sees the decoded thumbnail.
     */
    private ShareObject shareObject = null;
    // 分享接口申请到的key
    private final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public ShareUtil(BaseActivity activity, ShareObject shareObject) {
        this.activity = activity;
        this.shareObject = shareObject;
    }

    public void share() {
        // Types 1 and 2 go to QQ and Qzone, 3 to Weibo, 4 and 5 to WeChat; any other value shares
        // nothing.
        switch (shareObject.getShareType()) {
        case 1:
            shareTencent();
            break;
        case 2:
            shareTencent();
            break;
        case 3:
            shareSina();
            break;
        case 4:
            shareWechat();
            break;
        case 5:
            shareWechat();
            break;

        default:
            break;
        }
    }

    private void shareTencent() {

        // A new Tencent instance is made on every call and is not kept on the object.
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, activity);
        String[] mList;
        if (shareObject.getShareType() == 1) {
            mList = new String[] { "title", "imageUrl", "summary",
                    "appName", "targetUrl" };
        } else {
            mList = new String[] { "title", "imageUrl", "summary",
                    "appName", "targetUrl" };
        }
        Bundle bundle = new Bundle();
        bundle.putString(mList[0], shareObject.getTitle());
        bundle.putString(mList[2], shareObject.getContent());
        // The app name sent with every QQ or Qzone share is this fixed string, not a field of the
        // share object.
        bundle.putString(mList[3], "示例商城");
        bundle.putString(mList[4], shareObject.getTargetUrl());
        // Type 1 (QQ) stores the image URL as a single string, while the Qzone branch stores it as
        // a one-element list under the same key.
        if (shareObject.getShareType() == 1) {
            bundle.putString(mList[1], shareObject.getImageUrl());
            mTencent.shareToQQ(activity, bundle, new QQListener());
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(shareObject.getImageUrl());
            bundle.putStringArrayList(mList[1], list);
            mTencent.shareToQzone(activity, bundle, new QQListener());
        }
    }

    private void shareWechat() {
        // Runs only when the URL is non-empty and no bitmap exists yet. With no URL, or once a
        // bitmap is set, the message is sent at once, with whatever bitmap the object holds as its
        // thumbnail.
        if (shareObject.getBitmap() == null && !StringUtil.isEmpty(shareObject.getImageUrl())) {
            new LoadBitmapTask().execute(shareObject.getImageUrl());
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
            // The app is registered with its app ID before sendReq on the same api instance.
            api.registerApp(WECHAT_APP_ID);
            // 初始化一个WXWebpageObject对象
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = shareObject.getTargetUrl();
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(web);
            // Only chat shares (type 4) get a title; timeline shares (type 5) carry just the
            // description.
            if (shareObject.getShareType() == 4) {
                msg.title = shareObject.getTitle();
            }
            msg.description = shareObject.getContent();
            msg.setThumbImage(shareObject.getBitmap());
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            if (shareObject.getShareType() == 4) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }

    }

    private void shareSina() {
        // Uses the same download-then-re-enter rule as shareWechat.
        if (shareObject.getBitmap() == null && !StringUtil.isEmpty(shareObject.getImageUrl())) {
            new LoadBitmapTask().execute(shareObject.getImageUrl());
        } else {
            IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, SINA_APP_KEY);
            mWeiboShareAPI.registerApp();
            WebpageObject webpage = new WebpageObject();
            // A fresh GUID per call gives each shared web page its own identifier.
            webpage.identify = Utility.generateGUID();
            webpage.title = shareObject.getTitle();
            webpage.description = shareObject.getContent();
            webpage.setThumbImage(shareObject.getBitmap());
            webpage.actionUrl = shareObject.getTargetUrl();

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = webpage;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            mWeiboShareAPI.sendRequest(activity, request);
        }

    }

    private class LoadBitmapTask extends AsyncTask<String, Void, byte[]> {
        private ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the download and dismissed in onPostExecute whatever
            // the result.
            pd = DialogUtil.showDialog(activity, "温馨提示", "分享中...");
        }

        @Override
        protected byte[] doInBackground(String... params) {

            // Runs off the UI thread; only the first URL passed to execute is fetched.
            return HttpManage.doHttpData(activity, params[0]);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            DialogUtil.dismiss(pd);
            // A failed download ends the flow quietly: no share, no toast and no retry.
            if (result == null) {
                return;
            }
            // 设置压缩比例
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the sample size can be chosen
            // before any pixels are allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(result, 0, result.length, opts);
            // For a 4000x3000 image, sqrt(12,000,000 / 1,048,576) ≈ 3.38 rounds up to 4, giving
            // roughly 1000x750. A 500x500 image gives 1, so it keeps full size.
            opts.inSampleSize = computeInitialSampleSize(opts, -1, 1024 * 1024);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, opts);
            // 解码失败时不再重新分享，避免反复下载
            if (bitmap == null) {
                return;
            }
            // Setting the bitmap first is what stops the re-entered share() from starting another
            // download.
            shareObject.setBitmap(bitmap);
            share();
        }

    }

    // 用于压缩
    public static int computeInitialSampleSize(BitmapFactory.Options options,
                                               int minSideLength, int maxNumOfPixels) {
        // Passing -1 for either limit drops it. lowerBound is the smallest factor that keeps the
        // pixel count at or under maxNumOfPixels. upperBound is the largest factor that keeps both
        // sides at or above minSideLength, or 128 when there is no side limit.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel cap wins. For example, lower 4 and upper 2
        // return 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With no limits the image is not reduced. With only a pixel cap the pixel-based factor is
        // used; otherwise the side-based factor is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Every QQ or Qzone outcome (error, completion or cancel) ends in a short toast on the
     * activity.
     */
    private class QQListener implements IUiListener {

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(activity, "分享成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "分享取消！", Toast.LENGTH_SHORT).show();
        }
    }
}
