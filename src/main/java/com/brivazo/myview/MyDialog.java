/*
 * Builds its whole view once in the constructor and sends both buttons' clicks to one handler,
 * which tells the buttons apart by identity. The only state shared across calls is the listener
 * set by OnSure, read at click time.
 */
package com.brivazo.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.R;

/**
 * 提示框：标题“提示”、一段消息和按钮。默认只有右边的“确定”，showTwoBtn后左边多一个“取消”。
 * 点“确定”先回调OnSure设置的监听再关闭，点“取消”只关闭。
 * 视图在构造时就建好，所以show前后都能设置消息和按钮文字。
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    /**
     * Found once in the constructor, so the dialog_my layout must contain all four ids.
     */
    private TextView mTvMessage;
    private Button mBtnLeft;
    private Button mBtnRight;
    private View mBtnDivider;
    private DialogSureListener mSureListener;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_my);
        mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        mBtnLeft = (Button) findViewById(R.id.btn_dialog_left);
        mBtnRight = (Button) findViewById(R.id.btn_dialog_right);
        mBtnDivider = findViewById(R.id.v_dialog_btn_divider);
        // Both buttons share this dialog as their listener, so onClick compares the clicked view
        // against mBtnRight.
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    /** 显示“取消”和“确定”两个按钮 */
    public void showTwoBtn() {
        // Only reveals the left button and its divider; nothing here hides them again, so once
        // called the dialog stays two-button.
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnDivider.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    /** 右边（确定）按钮的文字 */
    public void setRightBtnStr(String str) {
        mBtnRight.setText(str);
    }

    /** 设置“确定”的监听 */
    public void OnSure(DialogSureListener listener) {
        mSureListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A left click, or a right click with no listener, skips the callback; dismiss runs in
        // every case, after any callback.
        if (v == mBtnRight && mSureListener != null) {
            mSureListener.OnSureClick(v);
        }
        dismiss();
    }

    public interface DialogSureListener {
        void OnSureClick(View view);
    }
}
