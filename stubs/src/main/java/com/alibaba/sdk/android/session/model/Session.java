/*
 * Stand-in for the Alibaba TAE SDK's Session (com.alibaba.sdk.android): a Taobao sign-in. The
 * stand-in login service never signs anyone in, so it never makes one.
 */
package com.alibaba.sdk.android.session.model;

public interface Session {

    User getUser();
}
