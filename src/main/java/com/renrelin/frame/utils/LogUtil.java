/*
 * Static logging facade: when isDebug is true and the message is non-empty, each call goes to
 * logcat, otherwise to writeLog. writeLog appends to a per-day file under FileUtils.getLogsPath
 * for the context set through setContext. Info-level entries are dropped before reaching the file.
 * The Throwable variants that fall back to the file record only the throwable's message, not msg.
 */
package com.renrelin.frame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LOG 信息
 */
@SuppressLint("SimpleDateFormat")
public class LogUtil {

	public static boolean isDebug = true; // 为true时输出到logcat，否则写入文件
	/**
	 * Passed to FileUtils to locate the logs directory, so setContext has to run before any file
	 * write.
	 */
	private static Context	mContext	= null;

	public static void i(String TAG, String msg) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.i(TAG, msg);
		} else {
			writeLog(LogLevel.i, TAG, msg);
		}
	}

	public static void i(String TAG, String msg, Throwable tr) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.i(TAG, msg, tr);
		} else {
			writeLog(LogLevel.i, TAG, tr.getMessage());
		}
	}

	public static void d(String TAG, String msg) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.d(TAG, msg); // 输出调试信息
		} else {
			writeLog(LogLevel.d, TAG, msg);
		}
	}

	public static void d(String TAG, String msg, Throwable tr) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.d(TAG, msg, tr);
		} else {
			writeLog(LogLevel.d, TAG, tr.getMessage());
		}
	}

	public static void w(String TAG, String msg) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.w(TAG, msg); // 警告信息，表示程序运行期间可能出现错误
		} else {
			writeLog(LogLevel.w, TAG, msg);
		}
	}

	/**
	 * This variant has no message to check, so debug mode always uses logcat.
	 */
	public static void w(String TAG, Throwable tr) {
		if (isDebug) {
			Log.w(TAG, tr);
		} else {
			writeLog(LogLevel.w, TAG, tr.getMessage());
		}
	}

	public static void w(String TAG, String msg, Throwable tr) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.w(TAG, msg, tr);
		} else {
			writeLog(LogLevel.w, TAG, tr.getMessage());
		}
	}

	public static void v(String TAG, String msg) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.v(TAG, msg); // 输出一般信息
		} else {
			writeLog(LogLevel.v, TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.e(TAG, msg); // 错误信息，表示程序运行期间发生错误
		} else {
			writeLog(LogLevel.e, TAG, msg);
		}
	}

	public static void e(String TAG, String msg, Throwable tr) {
		if (isDebug && !StringUtil.isEmpty(msg)) {
			Log.e(TAG, msg, tr);
		} else {
			writeLog(LogLevel.e, TAG, tr.getMessage());
		}
	}

	public static void setContext(Context context){
		mContext = context;
	}
	/**
	 * 写log
	 * @param level -log级别
	 * @param tag -log标记
	 * @param msg -log内容
	 */
	private static void writeLog(int level, String tag, String msg){
		if(level == LogLevel.i)
			return;
		FileUtils.createIfNotExist(FileUtils.getLogsPath(mContext));
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dataFormat.format(new Date());
		// The date half of the timestamp names the file, so all entries from one day share one
		// yyyy-MM-dd.log file.
		String date = time.split(" ")[0];
		File file = new File(FileUtils.getLogsPath(mContext) + date + ".log");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		FileWriter fw;
		try {
			// Opened in append mode so earlier entries stay. Each entry is a header line with
			// time, numeric level and tag, followed by the message line.
			fw = new FileWriter(file, true);
			fw.append(time + "---" + "level:" + level + "---" + "tag:" + tag + "\n");
			fw.append(msg + "\n");
			fw.append("");
			fw.flush();
			fw.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Numeric codes written into the header, so an error entry shows level:5.
	 */
	private static class LogLevel{
		static int i = 1;
		static int d = 2;
		static int w = 3;
		static int v = 4;
		static int e = 5;
	}
}
