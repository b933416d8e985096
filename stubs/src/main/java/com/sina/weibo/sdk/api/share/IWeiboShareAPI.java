/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk): the link to the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    /**
     * @return 是否注册成功
     */
    boolean registerApp();

    /**
     * @return 请求是否已交给微博
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
