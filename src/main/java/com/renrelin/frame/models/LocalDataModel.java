/*
 * Cache row for one request. It holds the request's parameter string in url, the returned content,
 * and the time it was saved; all three are null until set.
 */
package com.renrelin.frame.models;

import java.util.Date;

/**
 * 本地缓存数据：一个请求（url 为请求参数串）最近一次成功返回的内容及保存时间
 */
public class LocalDataModel extends BaseModel {

	private String url = null;
	private String content = null;
	private Date time = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
