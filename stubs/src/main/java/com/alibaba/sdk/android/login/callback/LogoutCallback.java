/*
 * Stand-in for the Alibaba TAE SDK's LogoutCallback (com.alibaba.sdk.android): told how a Taobao
 * sign-out ended.
 */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
