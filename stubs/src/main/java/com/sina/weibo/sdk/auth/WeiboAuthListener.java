/*
 * Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk): told how a Weibo sign-in
 * ended.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
