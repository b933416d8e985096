/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliOpenType (com.alibaba.nb.android.trade): how a
 * trade page is opened.
 */
package com.alibaba.nb.android.trade.model;

public enum AliOpenType {
    /** 由 SDK 决定用淘宝客户端还是网页 */
    Auto
}
