/*
 * A lazily created singleton that delegates to AES. The key is read from the "aesKey" preference
 * on each call, so a key replaced in storage takes effect on the next call without recreating the
 * instance.
 */
package com.brivazo.utils;

import com.brivazo.components.NykApplication;

/**
 * 业务数据的AES加解密。密钥是获取token时服务器返回的aesKey（本地保存为"aesKey"）。
 * AES/CBC/PKCS5Padding，每次加密随机16字节IV放在密文前，整体Base64（NO_WRAP）；
 * 服务端（stubs/server 的 stubserver.Aes）用同样的方式。
 */
public class AESOperator {

    private static AESOperator instance = null;

    private AESOperator() {
    }

    /**
     * synchronized, so that concurrent first calls still create a single instance.
     */
    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /** 每次读取，token更新后用新的密钥 */
    private String getKey() {
        return SharedPreferencesUtils.getString(NykApplication.getInstance(), "aesKey", "");
    }

    /** 加密：明文 -> Base64(IV + 密文) */
    public String encrypt(String src) throws Exception {
        return AES.AESEncrypt(src, getKey());
    }

    /** 解密：Base64(IV + 密文) -> 明文 */
    public String decrypt(String src) throws Exception {
        return AES.AESDecrypt(src, getKey());
    }
}
