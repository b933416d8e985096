/*
 * Static save and get helpers over the private "Brivazo" preferences file, fetching it from the
 * context on each call. Saves use apply, so they return before the write reaches disk.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：与各界面 getSharedPreferences("Brivazo") 读写的是同一个文件
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "Brivazo";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /** 以文字读出；引导页把 "age" 存成数字，私人定制按文字读它 */
    public static String getString(Context context, String key, String defValue) {
        // Reads through getAll so that a value of any stored type comes back as text: a stored int
        // 25 gives "25". A missing key gives defValue.
        Object value = getSp(context).getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Unlike getString, the typed getters throw ClassCastException if the key holds a value of
        // another type.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void savaInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }
}
