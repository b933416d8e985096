/*
 * Stand-in for the Alibaba TAE SDK's User (com.alibaba.sdk.android): the signed-in Taobao user.
 */
package com.alibaba.sdk.android.session.model;

public class User {

    public String nick;
    public String avatarUrl;
}
