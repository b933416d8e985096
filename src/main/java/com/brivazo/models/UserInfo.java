/*
 * Only deserialization fills data, since there is no setter; it stays null when absent.
 */
package com.brivazo.models;

/**
 * 登录、注册、第三方登录的返回：data是会员信息
 */
public class UserInfo {

    private UserModel data;

    public UserModel getData() {
        return data;
    }
}
