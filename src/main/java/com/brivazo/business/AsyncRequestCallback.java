package com.brivazo.business;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 此类为异步请求业务的结果回掉接口
 */
public abstract class AsyncRequestCallback {

    /**
     * function     ：asyncRequestBusinessFailed
     * descriptions ：业务请求失败回调，默认空实现
     */
    public void asyncRequestBusinessFailed(ResultInfo resInfo, String dataStr) {

    }

    /**
     * function     ：asyncRequest
     * descriptions ：异步请求成功返回数据
     */
    public abstract void asyncRequest(ResultInfo resInfo, APIResult data);

    /**
     * function     ：asyncPostRequest
     * descriptions ：异步PostStr请求数据
     */
    public abstract void asyncPostRequest(ResultInfo resInfo, String jsonStr);
}
