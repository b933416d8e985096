package com.brivazo.controller;

import com.brivazo.business.APIResult;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 业务请求结果回调到UI层
 */
public interface DisplayCallback {

    /** 请求成功，返回解析后的约定对象 */
    void displaySuccess(int taskId, APIResult result);

    /** Post请求成功，返回结果（数据在resInfo.getData()中） */
    void displayPostSuccess(int taskId, ResultInfo resInfo);

    /** 请求失败，code为错误码（100为网络或服务错误），message为提示信息 */
    void displayRquestFailure(int code, String message);
}
