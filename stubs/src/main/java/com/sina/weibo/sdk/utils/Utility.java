/*
 * Stand-in for the Weibo SDK's Utility (com.sina.weibo.sdk): a fresh identifier for each shared
 * object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
