package com.renrelin.frame.httpUtils;

/**
 * 进度回调接口
 */
public interface HttpProgessLinstener {
	
	/**
	 * 更新进度
	 * @param progess
	 */
	public void updateProgess(float progess);
	
	/**
	 * 开始
	 */
	public void beginProgess();
	
	/**
	 * 结束
	 */
	public void endProgess();
}
