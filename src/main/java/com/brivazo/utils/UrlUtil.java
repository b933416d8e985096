/*
 * Builds GET and POST HttpParam requests by joining Properties.SERVUCE_URL with a percent-encoded
 * path and attaching the same common parameters to both; it also computes MD5 hex digests. The two
 * builders differ only in the method they pass to HttpParam. Because the path is encoded here,
 * callers pass raw values.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrelin.frame.httpUtils.HttpParam;

import java.security.MessageDigest;

/**
 * 老接口（/xxx.ashx）的请求地址和参数，以及MD5
 */
public class UrlUtil {

    /**
     * GET请求：服务地址 + path（带"?"的接口路径和参数）；公共参数由HttpUtil以"&"接在后面
     */
    public static HttpParam getApiUrl(Context context, String path) {
        HttpParam httpParam = new HttpParam(HttpParam.GET);
        httpParam.setUrl(Properties.SERVUCE_URL + encodeUrl(path));
        setApiParams(context, httpParam);
        return httpParam;
    }

    /**
     * POST请求：服务地址 + path；公共参数和调用者再加的参数作为表单提交
     */
    public static HttpParam postApiUrl(Context context, String path) {
        HttpParam httpParam = new HttpParam(HttpParam.POST);
        httpParam.setUrl(Properties.SERVUCE_URL + encodeUrl(path));
        setApiParams(context, httpParam);
        return httpParam;
    }

    /**
     * 路径里的中文、空格等（调用者直接拼进来的参数值）按UTF-8转成%XX，其余原样
     */
    private static String encodeUrl(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            // Walks by code point rather than by char, so a character outside the BMP is encoded
            // from its full UTF-8 bytes instead of as two separate surrogates.
            for (int i = 0; i < path.length(); ) {
                int cp = path.codePointAt(i);
                String ch = new String(Character.toChars(cp));
                // Control characters, space and everything from DEL up are encoded. Printable
                // ASCII, including "?", "&", "=" and "%", stays as given, so query separators
                // survive: "a b" gives "a%20b" and "中" gives "%E4%B8%AD".
                if (cp <= 0x20 || cp >= 0x7f) {
                    for (byte b : ch.getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } else {
                    sb.append(ch);
                }
                i += Character.charCount(cp);
            }
        } catch (Exception e) {
            // If encoding fails, the raw path is used.
            return path;
        }
        return sb.toString();
    }

    /**
     * 公共参数：当前会员（"Brivazo"中保存的member_id、member_type，未登录为空）、系统和版本号
     */
    private static void setApiParams(Context context, HttpParam httpParam) {
        int versionCode = 0;
        try {
            // If the package info cannot be read, versionCode is sent as 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sp = context.getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        // Missing member keys are sent as empty strings, which is how a logged-out user appears.
        httpParam.setParam("member_id", sp.getString("member_id", ""));
        httpParam.setParam("member_type", sp.getString("member_type", ""));
        httpParam.setParam("system_name", "android");
        httpParam.setParam("versionCode", String.valueOf(versionCode));
    }

    /**
     * 字符串的MD5（32位小写十六进制）
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters; &
                // 0xff stops bytes above 0x7f from printing as negative values.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is an empty string rather than an exception.
            return "";
        }
    }
}
