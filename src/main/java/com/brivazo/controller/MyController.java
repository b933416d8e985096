/*
 * Adds nothing to BaseController; it only passes the context and handler to the base constructor.
 */
package com.brivazo.controller;

import android.content.Context;
import android.os.Handler;

/**
 * 个人信息类的控制器
 */
public class MyController extends BaseController {

    public MyController(Context context, Handler handler) {
        super(context, handler);
    }
}
