/*
 * Stand-in for the Alibaba TAE SDK's LoginCallback (com.alibaba.sdk.android): told how a Taobao
 * sign-in ended.
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {

    void onSuccess(Session session);

    void onFailure(int code, String message);
}
