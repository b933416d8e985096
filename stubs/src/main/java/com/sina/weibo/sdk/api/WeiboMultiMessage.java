/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk): the message of a Weibo
 * share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
