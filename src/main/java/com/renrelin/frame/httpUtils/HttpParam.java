/*
 * Holds the method, URL, parameters, progress listener and cache flag of one request, and builds a
 * text key as the setters run. HttpManage uses that key to track requests and, hashed, as the
 * cache key. Only the URL and string parameters enter the key, appended in call order with no
 * separator.
 */
package com.renrelin.frame.httpUtils;

import android.graphics.Bitmap;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @description http 请求参数model , default type GET
 */
public class HttpParam extends BaseModel{

	public static final String POST = "POST";
	public static final String GET = "GET";
	
	private String type = GET;
	private String url = null;
	private HashMap<String, Object> params = null;
	private HttpProgessLinstener linstener = null;
	private StringBuffer toString = new StringBuffer();
	
	private boolean isLoadLocal = false;
	
	public HttpParam(){
		params = new HashMap<String, Object>();
	}
	
	public HttpParam(String type) {
		this.type = type;
		params = new HashMap<String, Object>();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		toString.append("url=").append(url);
		this.url = url;
	}

	public boolean isLoadLocal() {
		return isLoadLocal;
	}

	public void setLoadLocal(boolean isLoadLocal) {
		this.isLoadLocal = isLoadLocal;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParam(String key, String value) {
		if(StringUtil.isEmpty(value))
			value = "";
		
		// Values are URL-encoded in UTF-8 only while the type is the GET constant; the type at the
		// time of the call decides, so calling setType later does not re-encode values already
		// added.
		if(type == GET){
			try {
				value = URLEncoder.encode(value,"utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.e("" , e.getMessage());
			}
		}
		toString.append(key).append("=").append(value);
		params.put(key, value);
	}

	/**
	 * File, Bitmap and byte array values leave toString() unchanged, so requests that differ only
	 * in them share a key.
	 */
	public void setParam(String key, File file) {
		params.put(key, file);
	}
	public void setParam(String key , Bitmap bitmap){
		params.put(key, bitmap);
	}
	public void setParam(String key, byte[] value) {
		params.put(key, value);
	}

	public HttpProgessLinstener getLinstener() {
		return linstener;
	}

	public void setLinstener(HttpProgessLinstener linstener) {
		this.linstener = linstener;
	}
	
	@Override
	public String toString(){
		return toString.toString();
	}
}
