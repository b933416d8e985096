/*
 * Stand-in for the Alibaba TAE SDK's LoginService (com.alibaba.sdk.android): Taobao sign-in and
 * sign-out.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;

public interface LoginService {

    void showLogin(Activity activity, LoginCallback callback);

    void logout(Activity activity, LogoutCallback callback);
}
