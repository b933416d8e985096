/*
 * Shows a not-logged-in prompt on the given activity and opens LoginActivity when the user
 * confirms. The dialog is built once in the constructor and reused. Each showMydialog call shows
 * it, switches it to two buttons, sets the message and right-button text, and installs a fresh
 * confirm listener.
 */
package com.brivazo.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivazo.R;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.myview.MyDialog;

public class NoLoginHelper {
    private Activity mActivity;
    private MyDialog mMyDialog;

    public NoLoginHelper(Activity activity) {
        mActivity = activity;
        mMyDialog = new MyDialog(mActivity, R.style.dialog);
    }

    public void showMydialog() {
        mMyDialog.show();
        mMyDialog.showTwoBtn();
        mMyDialog.setMessage(getResourcesString(R.string.not_login_hint));
        mMyDialog.setRightBtnStr(getResourcesString(R.string.goto_login));
        mMyDialog.OnSure(new MyDialog.DialogSureListener() {
            @Override
            public void OnSureClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Resolves through the activity's resources, so the text follows the activity's current
     * configuration.
     */
    public String getResourcesString(int resId) {
        return mActivity.getResources().getString(resId);
    }
}
