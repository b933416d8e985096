/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk): the link to the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /**
     * @return 是否注册成功
     */
    boolean registerApp(String appId);

    /**
     * @return 请求是否已交给微信
     */
    boolean sendReq(SendMessageToWX.Req req);
}
