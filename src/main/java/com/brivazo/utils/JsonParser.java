/*
 * Serialises any object to JSON with a new default Gson instance on each call.
 */
package com.brivazo.utils;

import com.google.gson.Gson;

/**
 * JSON转换
 */
public class JsonParser {

    /** 对象转JSON字符串 */
    public static String object2Json(Object object) {
        return new Gson().toJson(object);
    }
}
