/*
 * Downloads one file over HTTP on a background thread into a temporary file, resuming from a
 * partial temp file when the server answers a range request, and reports progress to a listener.
 * start() sets the running flag and launches run(), which works out the start offset from files on
 * disk and calls downLoad(). stop() clears the flag so the read loop exits and a pause is
 * reported. downLoad() updates the shared DownLoadModel, and a one-second timer shares the
 * velocity counter with the read loop. Every event goes through the Handler, so listener callbacks
 * run on the thread that built this object.
 */
package com.renrelin.frame.downLoad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * http下载类
 */
public class HttpDownLoad implements Runnable {

	private final String TAG = "HttpDownLoad";
	private final int CONNECT_TIME_OUT = 25 * 1000;// 连接超时时间

	private boolean isStart;
	private Context context;

	private final String TMP_SUFFIX = ".tmp";// 临时文件后缀
	private DownLoadModel downLoadModel = null;
	private DownLoadListenser listenser = null;
	/**
	 * Bytes read since the last timer tick. The timer task copies it into the model and resets it
	 * to zero, so it reads as bytes per second.
	 */
	private long velocity = 0;// 下载速度

	private final static int BEGIN = 1;
	private final static int UPDATE = 2;
	private final static int PAUSE = 3;
	private final static int END = 4;
	private final static int ERR = 5;

	/**
	 * Built without an explicit Looper, so it binds to the Looper of the constructing thread,
	 * which must have one. Messages carry only the event code, and the listener reads the current
	 * state from the shared model; with no listener set, events are dropped.
	 */
	private Handler hanlder = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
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

				default:
					break;
				}
			}
			return false;
		}
	});

	public HttpDownLoad(Context context, DownLoadModel downLoadModel) {
		this.context = context;
		this.downLoadModel = downLoadModel;
	}

	public void start() {
		// Set before the thread starts so the read loop does not exit at once. downLoad clears it
		// again in its finally block, so isStart() is false after any finish, error or pause.
		isStart = true;
		new Thread(this).start();
	}

	public void stop() {
		isStart = false;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setOnDownLoadListenser(DownLoadListenser listenser) {
		this.listenser = listenser;
	}

	/**
	 * 下载
	 * 
	 * @param urlStr
	 *            下载服务器地址
	 * @param beginPosition
	 *            读取起始位置
	 */
	public void downLoad(String urlStr, long beginPosition) {
		LogUtil.i(TAG, urlStr);
		HttpURLConnection urlConn = null;
		FileOutputStream fileStream = null;
		InputStream inStream = null;
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				downLoadModel.setVelocity(velocity);
				hanlder.sendEmptyMessage(UPDATE);
				velocity = 0;
			}
		};

		try {
			URL url = new URL(urlStr);
			// 打开连接
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(CONNECT_TIME_OUT);
			urlConn.setRequestMethod("GET");
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("User-Agent", "NetFox");
			urlConn.setRequestProperty("Cookie", HttpUtil.getSessionId(url));
			// 设置读取起始位置
			if (downLoadModel.getTotalSize() > 0) {
				urlConn.setRequestProperty("Range", "bytes=" + beginPosition + "-" + downLoadModel.getTotalSize());
			}

			urlConn.setDoInput(true);
			urlConn.setDoOutput(false);
			urlConn.connect();
			int stateCode = urlConn.getResponseCode();
			LogUtil.d(TAG, "stateCode:" + stateCode + " | " + beginPosition + " -| " + urlConn.getHeaderField("Content-Range"));
			// 200 carries the whole body; 206 carries the requested range.
			if (stateCode == 200 || stateCode == 206) {
				// 获取下载文件的大小
				int fileSize = urlConn.getContentLength();
				if (downLoadModel.getTotalSize() == 0) {
					LogUtil.d(TAG, "fileSize:" + fileSize);
					downLoadModel.setTotalSize(fileSize);
				}

				String downLoadPath = DownLoadManage.downLoadPath;
				// Fails with ERR when no download directory is set or free SD space is below the
				// content length minus the start offset.
				if (downLoadPath == null || FileUtils.getSDCardFree() < (fileSize - beginPosition)) {
					LogUtil.w(TAG, "请求数据失败:sdcard剩余空间不足或没找到下载目录-" + urlStr);
					hanlder.sendEmptyMessage(ERR);
					return;
				}

				File outFile = null;
				outFile = new File(downLoadPath + downLoadModel.getKey() + TMP_SUFFIX);// 临时文件

				// The temp file's length is taken as progress; if it already equals the total, the
				// download is reported finished without reading.
				downLoadModel.setCurrSize(outFile.length());
				if (downLoadModel.getCurrSize() == downLoadModel.getTotalSize()) {
					hanlder.sendEmptyMessage(END);
					return;
				}
				// A 200 answer restarts from zero, matching the overwrite of the file below.
				if (stateCode != 206) {
					downLoadModel.setCurrSize(0l);
				}
				hanlder.sendEmptyMessage(BEGIN);

				inStream = urlConn.getInputStream();
				// For a 206 answer the stream is opened in append mode, so the bytes returned for
				// the range continue the partial temp file. A 200 answer rewrites the file.
				fileStream = new FileOutputStream(outFile, stateCode == 206);
				byte[] buffer = new byte[1024 * 10];

				timer.schedule(task, 0, 1000);
				// isStart is checked after each read, so stop() takes effect once the current read
				// of up to 10 KB returns.
				for (int len = 0; (len = inStream.read(buffer)) != -1 && isStart;) {
					fileStream.write(buffer, 0, len);
					// 设定读取位置
					downLoadModel.setCurrSize(downLoadModel.getCurrSize() + len);
					velocity += len;
				}
				fileStream.flush();

				// Only a loop that ran to end of stream renames the temp file to key plus suffix;
				// a stopped loop keeps the .tmp file for a later resume.
				if (isStart) {
					outFile.renameTo(new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix()));
					hanlder.sendEmptyMessage(END);
				} else {
					hanlder.sendEmptyMessage(PAUSE);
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
			isStart = false;
		}
	}

	@Override
	public void run() {
		// Offset order: the temp file length, else the finished file length, else zero.
		File file = new File(DownLoadManage.downLoadPath + downLoadModel.getKey() + TMP_SUFFIX);
		if (file.exists()) {
			downLoadModel.setCurrSize(file.length());
		} else {
			file = new File(DownLoadManage.downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix());
			if (file.exists()) {
				downLoadModel.setCurrSize(file.length());
			} else {
				downLoadModel.setCurrSize(0l);
			}
		}
		downLoad(downLoadModel.getUrl(), downLoadModel.getCurrSize());
	}
}
