/*
 * Keeps an activity and the UMShareAPI instance fetched for it at construction; initAuth receives
 * a SHARE_MEDIA platform.
 */
package com.brivazo.utils;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AuthUtils {
    private UMShareAPI mShareAPI = null;
    private Activity mActivity;

    public AuthUtils(Activity ac) {
        mActivity = ac;
        mShareAPI = UMShareAPI.get(mActivity);
    }

    public void initAuth(final SHARE_MEDIA needPlatform) {
    }
}
