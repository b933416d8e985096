package com.brivazo.business;

/**
 * 接口返回的约定对象：状态码、提示信息和数据（JSON字符串）
 */
public class APIResult {

    /** 状态码，1表示成功 */
    public int statusCode;

    /** 提示信息 */
    public String message;

    /** 返回的数据 */
    public String data;
}
