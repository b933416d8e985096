/*
 * Helpers for data exchanged between client and server. parseEncryptVal turns a response into a
 * JSONObject, decryptAesEncryptVal passes a value and key to AES.AESDecrypt, and
 * encryptAesEncryptVal reparses an object's string form as JSON before AES.AESEncrypt. Every
 * method swallows exceptions and skips empty input: the first two then return null and the third
 * returns an empty string.
 */
package com.brivazo.utils;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Class Name: ServerClientAuthUtils<br/>
 * Description: 客户端与服务端之间数据处理工具类<br/>
 */
public abstract class ServerClientAuthUtils {

    /**
     * Function: parseEncryptVal<br/>
     * Description: 将返回结果解析为json格式：{"value":"AES加密后的服务端数据"}<br/>
     * 
     * @param paramData
     * @return
     */
    public static JSONObject parseEncryptVal(String paramData) {
        try {
            if (!StringUtils.isEmpty(paramData)) {
            	// Text that is not a JSON object throws here, so the method returns null.
            	return new JSONObject(paramData);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return null;
    }

    /**
     * Function: decryptAesEncryptVal<br/>
     * Description: 解析服务端数据<br/>
     * 
     * @param encryptVal
     * @param aesEncrypt
     * @return
     */
    public static String decryptAesEncryptVal(String encryptVal, String aesEncrypt) {
        try {
            if (!StringUtils.isEmpty(encryptVal) && !StringUtils.isEmpty(aesEncrypt)) {
                return AES.AESDecrypt(encryptVal, aesEncrypt);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return null;
    }

    /**
     * Function: encryptAesEncryptVal<br/>
     * Description: 客户端向服务端发送数据<br/>
     * 
     * @param param
     * @param aesEncrypt
     * @return
     */
    public static String encryptAesEncryptVal(final Object param, final String aesEncrypt) {
        try {
            if (param != null && !StringUtils.isEmpty(aesEncrypt)) {
            	// The string form of param must be JSON object text, such as a JSONObject or a
            	// "{...}" string; any other input throws, which makes the method return "". The
            	// object is written out again through JSONObject before encryption.
            	JSONObject jsonObject = new JSONObject(String.valueOf(param));
                return AES.AESEncrypt(String.valueOf(jsonObject), aesEncrypt);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return "";
    }

}
