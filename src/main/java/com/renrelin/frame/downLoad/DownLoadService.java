/*
 * Runs one HTTP download for the item passed in the start intent, resuming from a byte position
 * into a ".tmp" file named by the item's key. downLoad does the transfer on whichever thread calls
 * it and never calls the listener directly; it posts BEGIN, UPDATE, PAUSE, END or ERR codes to a
 * Handler, which calls the matching listener method with the shared item. A timer posts UPDATE
 * every second while bytes are being read. The isStart flag is set when a transfer begins, checked
 * after each read, and cleared when it ends.
 */
package com.renrelin.frame.downLoad;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.IntentUtil;
import com.renrelin.frame.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载进度服务,包括监听，更新状态，暂停继续
 * 
 */
public class DownLoadService extends Service {

	private final String TAG = "DownLoadService";

	// 超时时间,单位毫秒
	private final int CONNECT_TIME_OUT = 5000;

	// 区分状态
	private static final int BEGIN = 1;
	/**
	 * Message codes, each mapped to one listener method in the handler below.
	 */
	private static final int UPDATE = 2;
	private static final int PAUSE = 3;
	private static final int END = 4;
	private static final int ERR = 5;

	// 是否开始标识
	private boolean isStart;

	// 文件下载都数据结构
	private DownLoadModel downLoadModel = null;
	//下载监听
	private DownLoadListenser listenser = null;

	// 未完成数据后缀名
	private final String TMP_SUFFIX = ".tmp";

	/**
	 * The handler is built with the Looper of the thread that creates the service, so listener
	 * calls run there rather than on the download thread.
	 */
	private Handler hanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// With no listener set, status messages are dropped.
			if (listenser != null) {
				switch (msg.what) {
				case BEGIN:
					listenser.beginDownLoad(downLoadModel);
					break;
				case UPDATE:
					listenser.upDateDownLoad(downLoadModel);
					break;
				case PAUSE:
					listenser.pauseDownLoad(downLoadModel);
					break;
				case END:
					listenser.endDownLoad(downLoadModel);
					break;
				case ERR:
					listenser.errDownLoad(downLoadModel);
					break;
				}				
			}
			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves the current item unchanged.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// The item read here is the one that every later downLoad call and every callback uses.
		downLoadModel = (DownLoadModel) IntentUtil.getExtraModel(intent);
		LogUtil.i(TAG, downLoadModel.getUrl());
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载
	 * 
	 * @param urlStr
	 *            下载地址
	 * @param beginPosition
	 *            下载开始位置
	 */
	public void downLoad(String urlStr, long beginPosition) {
		LogUtil.i(TAG, urlStr);
		isStart = true;

		InputStream inStream = null;
		FileOutputStream fileStream = null;
		HttpURLConnection urlConn = null;
		Timer timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				hanlder.sendEmptyMessage(UPDATE);
			}
		};

		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(CONNECT_TIME_OUT);
			urlConn.setRequestMethod("GET");
			// The Range header asks only for bytes from beginPosition on; a server that honours it
			// answers 206, one that ignores it answers 200 with the whole file.
			urlConn.setRequestProperty("Range", "bytes=" + beginPosition + "-");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(false);
			urlConn.connect();

			int stateCode = urlConn.getResponseCode();
			LogUtil.d(TAG, "stateCode:" + stateCode);

			// 遍历链接头
			Map<String, List<String>> map = urlConn.getHeaderFields();
			Iterator<String> keyIterator = map.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				LogUtil.i("System.out", key + ":" + map.get(key));
			}

			if (stateCode == 200 || stateCode == 206) {
				// 获取文件大小
				int fileSize = urlConn.getContentLength();

				// For a 206 reply the content length is the size of the remaining range, so the
				// start position is added back to get the full file size.
				if (stateCode == 206) {
					// Example: resuming at 4000 with 6000 bytes left gives a total of 10000.
					fileSize += beginPosition;
				}
				downLoadModel.setTotalSize(fileSize);

				String downLoadPath = DownLoadManage.downLoadPath;

				// sdcard不存在或剩余空间不足，直接报错
				if (downLoadPath == null
						|| FileUtils.getSDCardFree() < fileSize - beginPosition) {
					LogUtil.w(TAG, "请求数据失败:sdcard剩余空间不足或没找到下载目录-" + urlStr);
					hanlder.sendEmptyMessage(ERR);
				} else {
					File tmpFile = new File(downLoadPath
							+ downLoadModel.getKey() + TMP_SUFFIX);
					// Resume state comes from the partial file on disk, not from the item's stored
					// size.
					downLoadModel.setCurrSize(tmpFile.length());

					// 当前文件已大小等于总大小则下载完成
					if (downLoadModel.getCurrSize() == downLoadModel
							.getTotalSize()) {
						hanlder.sendEmptyMessage(END);
					} else {
						hanlder.sendEmptyMessage(BEGIN);
						inStream = urlConn.getInputStream();
						// Opened in append mode so new bytes follow those already in the partial
						// file.
						fileStream = new FileOutputStream(tmpFile, true);
						byte[] buffer = new byte[10 * 1024];
						int len = 0;
						// The first UPDATE fires at once, then every 1000 ms until the timer is
						// cancelled in finally.
						timer.schedule(task, 0, 1000);
						// 跳过之前下载过的
						if (stateCode == 200) {
							// A 200 reply carries the whole file from byte zero, so the part
							// already on disk is skipped.
							inStream.skip(beginPosition);
						}
						while ((len = inStream.read(buffer)) != -1) {
							// Clearing isStart stops the loop after the current read, leaving the
							// partial file for a later resume.
							if (!isStart) {
								break;
							}
							if (len > 0) {
								fileStream.write(buffer, 0, len);
								// Current size follows the file length on disk rather than a
								// running byte count.
								downLoadModel.setCurrSize(tmpFile.length());
							}
						}
						fileStream.flush();
						// 如果是被点击暂停，则不改变文件名
						if (isStart) {
							// Only a transfer that reached end of stream is renamed from ".tmp" to
							// its final key and suffix.
							tmpFile.renameTo(new File(downLoadPath
									+ downLoadModel.getKey() + "."
									+ downLoadModel.getSuffix()));
							hanlder.sendEmptyMessage(END);
						} else {
							hanlder.sendEmptyMessage(PAUSE);
						}
					}
				}
			} else {
				LogUtil.w(TAG, "请求数据失败:" + urlStr + ",stateCode:" + stateCode);
				hanlder.sendEmptyMessage(ERR);
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "请求数据失败:" + urlStr);
			LogUtil.w(TAG, e);
			hanlder.sendEmptyMessage(ERR);
		} finally {
			try {
				if (fileStream != null)
					fileStream.close();
				if (inStream != null)
					inStream.close();
				task.cancel();
				timer.cancel();
			} catch (IOException e) {
				LogUtil.w(TAG, e);
			}
			if (urlConn != null)
				urlConn.disconnect();
			// Cleared in every outcome, so the flag reads false whenever no transfer is running.
			isStart = false;
		}
	}

}
