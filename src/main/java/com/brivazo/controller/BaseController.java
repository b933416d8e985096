/*
 * Builds a DisplayCallback whose three methods all post a Message to the given Handler. A screen
 * therefore receives both success and failure results in its handleMessage. Success and failure
 * both use msg.what, so task ids and error codes must not share values.
 */
package com.brivazo.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivazo.business.APIResult;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 控制器基类：把业务层的回调转成发给界面Handler的消息。
 * 成功时 msg.what 为 taskId，msg.obj 为结果（APIResult 或 ResultInfo）；
 * 失败时 msg.what 为错误码，msg.obj 为提示信息。
 */
public class BaseController {

    /** 发起请求的界面类名 */
    protected String simpleName;

    protected Handler mHandler;

    protected DisplayCallback mDisplayCallback;

    public BaseController(Context context, Handler handler) {
        // Only the context's class name is kept; the context itself is not stored.
        simpleName = context.getClass().getSimpleName();
        mHandler = handler;
        mDisplayCallback = new DisplayCallback() {
            @Override
            public void displaySuccess(int taskId, APIResult result) {
                sendMessage(taskId, result);
            }

            @Override
            public void displayPostSuccess(int taskId, ResultInfo resInfo) {
                sendMessage(taskId, resInfo);
            }

            @Override
            public void displayRquestFailure(int code, String message) {
                sendMessage(code, message);
            }
        };
    }

    /** 回调可能在网络线程，经Handler回到界面线程 */
    private void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message that already targets this Handler.
        Message msg = mHandler.obtainMessage(what, obj);
        mHandler.sendMessage(msg);
    }
}
