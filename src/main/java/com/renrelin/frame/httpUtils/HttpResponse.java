/*
 * Value holder for one HTTP request. It holds the request address, the status code (0 until set)
 * and the raw body bytes (null until set), all filled in by the caller through setters.
 */
package com.renrelin.frame.httpUtils;

/**
 * 一次 http 请求的结果：状态码和返回的数据
 */
public class HttpResponse {

	private String url = null;
	private int stateCode = 0;
	private byte[] data = null;

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
