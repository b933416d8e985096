package com.renrelin.frame.utils;

/**
 * 错误码
 */
public class WarnCode {

	//服务器错误码
	public static final int SERVER_CODE_0 = 0;  //新版本，提示有新版本
	public static final int SERVER_CODE_1 = 1;  //新版本，强制执行软件更新 
	public static final int SERVER_CODE_2 = 2;  //老版本，提示有新版本
	public static final int SERVER_CODE_3 = 3;  //老版本，强制执行软件更新 
	public static final int SERVER_CODE_4 = -1;  //不知道版本
	
	//本地错误码
	public static final int ANDROID_CODE_0 = 1000;  //不需要提示
	public static final int ANDROID_CODE_1 = 1001;	//提示无网络可用
	public static final int ANDROID_CODE_2 = 1002;  //提示软件更新
}
