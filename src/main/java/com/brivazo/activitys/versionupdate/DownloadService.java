/*
 * Downloads an APK on a worker thread, shows progress in one notification, and launches the
 * installer when the file is complete. The binder's start guards against overlapping runs with the
 * downloading flag. download is the only place that writes the final state: it sets canceled on
 * failure, clears downloading, resets the application's download flag and stops the service. The
 * notification builder is shared, so progress and result messages rewrite the same notification
 * under NOTIFY_ID.
 */
package com.brivazo.activitys.versionupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.renrelin.frame.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包：UpdateVersionUtils 把下载地址存进 NykApplication 后启动并绑定本服务，
 * 连接上后调用 DownloadBinder.start() 开始下载；通知栏显示进度，下载完成后打开安装界面。
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "version_update";
    /**
     * One fixed id, so each notify call replaces the earlier progress notification instead of
     * adding a new one.
     */
    private static final int NOTIFY_ID = 0x2048;
    private static final String APK_NAME = "brivazo.apk";

    /**
     * Every bind returns this same binder, so all clients share one download state.
     */
    private final DownloadBinder binder = new DownloadBinder();
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /** 下载中 */
    private boolean downloading = false;
    /** 下载没有完成就结束了（失败） */
    private boolean canceled = false;

    public class DownloadBinder extends Binder {
        /** 开始下载，正在下载时不重复开始 */
        public void start() {
            if (downloading) {
                return;
            }
            downloading = true;
            canceled = false;
            // The blocking OkHttp call and file writes must stay off the main thread, so each run
            // gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }).start();
        }

        public boolean isCanceled() {
            return canceled;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. On older versions the channel id passed
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name));
    }

    private void download() {
        NykApplication app = NykApplication.getInstance();
        String url = app.getUpdateUrl();
        // App-specific external storage. This can be null when external storage is unavailable,
        // which then counts as a failure.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        boolean done = false;
        // An empty URL, no directory, or a directory that cannot be created skips the download and
        // falls through to the failure path below.
        if (!TextUtils.isEmpty(url) && dir != null && (dir.isDirectory() || dir.mkdirs())) {
            File apk = new File(dir, APK_NAME);
            notifyProgress(0);
            Response response = null;
            try {
                // execute() blocks until the response headers arrive. A connection error throws
                // into the catch below.
                response = app.getOkhttpClient().newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // contentLength is -1 when the server sends no length. The total > 0 check
                    // then skips progress updates, and the bar stays at 0.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buf = new byte[8192];
                        long read = 0;
                        int lastPercent = 0;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            read += len;
                            if (total > 0) {
                                // The long arithmetic keeps read * 100 from overflowing. For
                                // example, 3,000,000 read of 12,000,000 gives 300,000,000 /
                                // 12,000,000 = 25.
                                int percent = (int) (read * 100 / total);
                                // Notifies only when the whole percent changes, so there are at
                                // most about 100 updates however many 8 KB chunks arrive.
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    notifyProgress(percent);
                                }
                            }
                        }
                    } finally {
                        // Closing in finally releases the file handle even when a read or write
                        // throws part way.
                        out.close();
                    }
                    // Any non-empty file counts as done, whether or not every byte announced by
                    // contentLength arrived.
                    done = apk.length() > 0;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "下载失败:" + e.getMessage());
            } finally {
                if (response != null) {
                    // Closing the response releases the connection on success, on an unsuccessful
                    // status and on exceptions alike.
                    response.close();
                }
            }
            if (done) {
                notifyText(R.string.update_download_done);
                install(apk);
            } else {
                // A failed attempt deletes the partial file, so the next run starts from an empty
                // file.
                apk.delete();
            }
        }
        // Covers both the skipped precondition and a failed transfer. canceled tells the bound
        // client through isCanceled that no install will follow.
        if (!done) {
            notifyText(R.string.update_download_failed);
            canceled = true;
        }
        downloading = false;
        // Runs on success and failure, so the application-level download flag is always cleared
        // when a run ends.
        app.setDownload(false);
        stopSelf();
    }

    private void notifyProgress(int percent) {
        mBuilder.setContentText(getString(R.string.update_downloading, percent))
                .setProgress(100, percent, false)
                .setOngoing(true);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    private void notifyText(int resId) {
        mBuilder.setContentText(getString(resId))
                .setProgress(0, 0, false)
                .setOngoing(false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /** 打开系统安装界面 */
    private void install(File apk) {
        // The authority is the package name plus ".fileprovider". It must match the FileProvider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
