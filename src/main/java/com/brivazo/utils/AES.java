/*
 * Static AES helpers that treat text and key strings as UTF-8. Each encryption draws a fresh IV,
 * and decryption reads it back from the first 16 bytes of the decoded input.
 */
package com.brivazo.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用给定密钥做AES加解密，格式与 AESOperator 相同：
 * AES/CBC/PKCS5Padding，随机16字节IV放在密文前，整体Base64（NO_WRAP）。
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * One shared SecureRandom supplies every IV, so the same plaintext encrypts to a different
     * output each time.
     */
    private static final SecureRandom random = new SecureRandom();

    private AES() {
    }

    /** 加密：明文 -> Base64(IV + 密文) */
    public static String AESEncrypt(String src, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key bytes are the key string's UTF-8 encoding, so AES needs that to be 16, 24 or 32
        // bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
        // Bytes 0 to 15 hold the IV and the rest the ciphertext: a 20-byte plaintext pads to 32
        // bytes, giving 48 bytes before Base64.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 解密：Base64(IV + 密文) -> 明文 */
    public static String AESDecrypt(String src, String key) throws Exception {
        byte[] in = Base64.decode(src, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        // Only the bytes after the IV are decrypted; the input must hold the IV plus whole cipher
        // blocks, or doFinal throws.
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, "UTF-8");
    }
}
