/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize): the platforms this app
 * shares to or signs in with.
 */
package com.umeng.socialize.bean;

/**
 * Only five platforms are listed here; Umeng's SHARE_MEDIA lists many more.
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
