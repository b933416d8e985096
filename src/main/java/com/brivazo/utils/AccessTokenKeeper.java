/*
 * Saves the uid, token string and expiry of a Weibo SDK Oauth2AccessToken under fixed keys in its
 * own preferences file. A null context or token writes nothing.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权成功后，把 Oauth2AccessToken 保存在 SharedPreferences 中
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * 保存 Token 对象到 SharedPreferences
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }

        // A file separate from the app's "Brivazo" preferences, private to this app.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // 保存的是过期时刻（毫秒）
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        // apply returns before the file is written; reads in this process see the new values at
        // once.
        editor.apply();
    }
}
