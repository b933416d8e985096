/*
 * Shows a static about screen with a back button that closes the activity, a fixed title, and the
 * app's version name read through DeviceUtil. onCreate sets the layout before initViews looks up
 * the views, and initEvents runs after initViews so the back button field is set before its
 * listener is attached.
 */
package com.brivazo.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    // /////定义常量
    private final String TAG = "AboutActivity";

    // ////定义组件
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private TextView tvVersonCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.initViews();
        this.initEvents();
    }

    private void initViews() {
        this.ibtnLeft = (ImageButton) this.findViewById(R.id.ibtn_view_left);
        this.ibtnLeft.setVisibility(View.VISIBLE);

        this.tvViewTitle = (TextView) this.findViewById(R.id.tv_view_title);
        this.tvViewTitle.setText("关于");

        this.tvVersonCode = (TextView) this.findViewById(R.id.tv_verson_code);
        // If the package lookup fails, the version text keeps whatever the layout gives it and the
        // error is only logged.
        try {
            this.tvVersonCode.setText(DeviceUtil.getAppVesionName(this));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }

    }

    private void initEvents() {
        this.ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference, so only the back button closes the screen.
        if (v == this.ibtnLeft) {
            this.finish();
        }
    }
}
