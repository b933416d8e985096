/*
 * Builds and immediately shows alert dialogs with fixed Chinese OK and Cancel labels. It returns
 * the dialog so callers can dismiss or inspect it.
 */
package com.renrelin.frame.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class AlertDialogUtil {

	/**
	 * 只有“确定”按钮的提示框，点“确定”关闭
	 */
	public static AlertDialog showDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 有“确定”“取消”按钮的对话框：点“确定”交给 okListener 处理，点“取消”关闭
	 */
	public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", null)
				.show();
	}
}
