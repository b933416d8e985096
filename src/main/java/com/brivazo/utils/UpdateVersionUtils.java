/*
 * Shows an update prompt that cannot be cancelled. If external storage is mounted when the user
 * confirms, it records the download flag and URL on the application object, then starts and binds
 * DownloadService; otherwise it shows a storage toast.
 */
package com.brivazo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.widget.Toast;

import com.brivazo.activitys.versionupdate.DownloadService;
import com.brivazo.components.NykApplication;

public class UpdateVersionUtils {

	private Activity mActivity;

	private ProgressDialog pBar;

	public UpdateVersionUtils(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 跳出提示用户更新版本的dialog
	 * 
	 * @param description
	 * @param url
	 */
	public void showUpdateDialog(final String description, final String url, final NykApplication app,
			final ServiceConnection conn) {
		// Adds a line break after each semicolon, so "a;b" becomes "a;\nb"; a null description
		// throws before the dialog is built.
		String desc = description.replaceAll(";", ";\n");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("发现新版本是否升级");
		builder.setMessage(desc);
		// With cancel turned off, the back key cannot close the dialog, so the user must pick a
		// button.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					app.setDownload(true);
					app.setUpdateUrl(url);
					Intent it = new Intent(mActivity, DownloadService.class);
					mActivity.startService(it);
					// Starting the service before binding keeps it running after conn is unbound,
					// and binding hands the connection to conn.
					mActivity.bindService(it, conn, Context.BIND_AUTO_CREATE);
				} else {
					Toast.makeText(mActivity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

}
