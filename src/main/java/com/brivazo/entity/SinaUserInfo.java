/*
 * Maps two string fields of the user reply. Other keys are ignored, and missing ones stay null.
 */
package com.brivazo.entity;

/**
 * 新浪微博用户信息（users/show的返回），取昵称和大头像
 */
public class SinaUserInfo {

    private String name;
    private String avatar_hd;

    public String getName() {
        return name;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
