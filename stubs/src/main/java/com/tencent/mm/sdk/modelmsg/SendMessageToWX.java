/*
 * Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk): the request that shares a
 * message to a chat or to Moments.
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {

        /** 分享到会话 */
        public static final int WXSceneSession = 0;
        /** 分享到朋友圈 */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public String transaction;
        public int scene;
    }
}
