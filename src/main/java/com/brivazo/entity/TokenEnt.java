/*
 * Holds the token reply. Only data has a getter; statusCode and message are read in this class
 * only by toString.
 */
package com.brivazo.entity;

import com.google.gson.Gson;

/**
 * 获取token的返回：{"statusCode":1,"data":{"tokenVal":"…","aesKey":"…"}}
 */
public class TokenEnt {

    private int statusCode;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 请求业务接口时携带的token */
        private String tokenVal;
        /** 加解密业务数据的AES密钥 */
        private String aesKey;

        public String getTokenVal() {
            return tokenVal;
        }

        public String getAesKey() {
            return aesKey;
        }
    }

    /**
     * Serializes the whole object with a new Gson, so the output is the JSON of all three fields
     * and the nested data.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
