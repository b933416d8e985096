/*
 * Builds, shows and returns ProgressDialog instances so callers can later update or close them,
 * and offers a dismiss helper that the button variant also uses to close itself.
 */
package com.renrelin.frame.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	
	public static ProgressDialog showDialog(Context context, String title, String message){
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// Not cancelable, so the back key and outside taps leave it open and the caller must
		// dismiss it.
		dlg.setCancelable(false);
		dlg.show();
		return dlg;
	}
	
	public static ProgressDialog showDialog(Context context, String title, String message, String btnText){
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// The button closes the dialog through dismiss below.
		dlg.setButton(btnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss(dialog);
			}
		});
		dlg.show();
		return dlg;
	}
	
	public static ProgressDialog showHoriDialog(Context context, String title, String message){
		ProgressDialog dlg = new ProgressDialog(context);
		// Horizontal bar with a range of 0 to 100 that starts empty, so callers set progress as a
		// percentage.
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setProgress(0);
		dlg.setMax(100);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.show();
		return dlg;
	}
	
	public static void dismiss(DialogInterface dlg){
		dlg.dismiss();
		dlg.cancel();
		System.gc();
	}


}
