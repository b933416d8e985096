/*
 * Describes one file download: its address, the parts of the saved file name, running and paused
 * flags, byte counts for progress, a speed, and the HttpDownLoad task driving it.
 */
package com.renrelin.frame.models;

import com.renrelin.frame.downLoad.HttpDownLoad;

/**
 * 下载项：地址、保存文件名（key.suffix）、状态和进度
 */
public class DownLoadModel extends BaseModel {

	private String url = null;
	private String name = null;
	private String suffix = null;
	/** 是否正在下载 */
	private boolean isDownLoad = false;
	/** 是否已暂停 */
	private boolean isPause = false;
	/** 已下载字节数 */
	private long currSize = 0;
	/** 文件总字节数 */
	private long totalSize = 0;
	/** 下载速度，字节/秒 */
	private long velocity = 0;
	/** 执行下载的任务，只在内存中保存 */
	private HttpDownLoad httpDownLoad = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	/**
	 * isDownLoad and isPause are separate setters; nothing here stops both from being true at
	 * once.
	 */
	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * Progress is currSize over totalSize; for example, 512 of 2048 bytes is 25%. totalSize stays
	 * 0 until set, so callers must check it before dividing.
	 */
	public long getCurrSize() {
		return currSize;
	}

	public void setCurrSize(long currSize) {
		this.currSize = currSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setVelocity(long velocity) {
		this.velocity = velocity;
	}

	public HttpDownLoad getHttpDownLoad() {
		return httpDownLoad;
	}

	public void setHttpDownLoad(HttpDownLoad httpDownLoad) {
		this.httpDownLoad = httpDownLoad;
	}
}
