package com.renrelin.frame.downLoad;

import com.renrelin.frame.models.DownLoadModel;

/**
 * 下载进度监听
 */
public interface DownLoadListenser {

	/**
	 * 开始下载
	 * 
	 * @param downLoadModel
	 */
	void beginDownLoad(DownLoadModel downLoadModel);
	
	/**
	 * 更新下载
	 * 
	 * @param downLoadModel
	 */
	void upDateDownLoad(DownLoadModel downLoadModel);

	/**
	 * 暂停下载
	 * 
	 * @param downLoadModel
	 */
	void pauseDownLoad(DownLoadModel downLoadModel);

	/**
	 * 下载完成
	 * 
	 * @param downLoadModel
	 */
	void endDownLoad(DownLoadModel downLoadModel);

	/**
	 * 下载错误
	 * 
	 * @param downLoadModel
	 */
	void errDownLoad(DownLoadModel downLoadModel);

}
