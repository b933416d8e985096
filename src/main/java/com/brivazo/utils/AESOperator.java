package com.brivazo.utils;

import android.util.Base64;

import com.brivazo.components.NykApplication;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 业务数据的AES加解密。密钥是获取token时服务器返回的aesKey（本地保存为"aesKey"）。
 * AES/CBC/PKCS5Padding，每次加密随机16字节IV放在密文前，整体Base64（NO_WRAP）；
 * 服务端（stubs/server 的 stubserver.Aes）用同样的方式。
 */
public class AESOperator {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static AESOperator instance = null;

    private final SecureRandom random = new SecureRandom();

    private AESOperator() {
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /** 每次读取，token更新后用新的密钥 */
    private SecretKeySpec getKey() throws Exception {
        String aesKey = SharedPreferencesUtils.getString(NykApplication.getInstance(), "aesKey", "");
        return new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
    }

    /** 加密：明文 -> Base64(IV + 密文) */
    public String encrypt(String src) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 解密：Base64(IV + 密文) -> 明文 */
    public String decrypt(String src) throws Exception {
        byte[] in = Base64.decode(src, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, "UTF-8");
    }
}
