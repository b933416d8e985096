/*
 * Shows a web page in a WebView under a title, both taken from the "title" and "url" extras of the
 * starting intent, with a back button that closes the screen. onCreate reads the extras before
 * initViews, so the title and URL are already set when the views use them.
 */
package com.brivazo.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.brivazo.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    // /////定义常量
    private final String TAG = "AgreementActivity";

    // //// 定义组件
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private WebView webView = null;

    /// 变量
    private String titleStr = null;
    private String urlStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);
        Intent intent = this.getIntent();
        // With no intent, both fields stay null and are passed unchanged to the title view and to
        // loadUrl.
        if(intent != null){
            this.titleStr = intent.getStringExtra("title");
            this.urlStr = intent.getStringExtra("url");
        }
     
        this.initViews();
        this.initEvents();
    }

    private void initViews() {
        this.ibtnLeft = (ImageButton) this.findViewById(R.id.ibtn_view_left);
        this.ibtnLeft.setVisibility(View.VISIBLE);

        this.tvViewTitle = (TextView) this.findViewById(R.id.tv_view_title);
        this.tvViewTitle.setText(this.titleStr);

        this.webView = (WebView) this.findViewById(R.id.webView);
        // The page loads as soon as the views are set up, inside onCreate.
        this.webView.loadUrl(this.urlStr);
      
    }

    private void initEvents() {
        this.ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == this.ibtnLeft) {
            this.finish();
        }
    }

}
