/*
 * Inflates its layout into this FrameLayout, finds the child views once, and hands them out
 * through getters, so pages set text, visibility and clicks themselves. Its only behaviour of its
 * own is the back button, which finishes the Activity the view was created with.
 */
package com.brivazo.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.R;

/**
 * 顶部标题栏：中间是标题，左边返回键和左按钮，右边文字、按钮、图片和分享图标。
 * 只有标题一开始就显示，其余按钮都隐藏，由页面按需显示并设置点击。
 * 返回键默认关闭所在的Activity，页面自己设置了点击就按页面的来。
 */
public class TitleView extends FrameLayout {

    private TextView mTvTitle;
    private ImageButton mBtnBack;
    private Button mBtnLeft;
    private Button mBtnRight;
    private TextView mTvRight;
    private ImageView mIvRight;
    private ImageView mIvShare;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this bar, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mTvRight = (TextView) findViewById(R.id.tv_title_right);
        mIvRight = (ImageView) findViewById(R.id.right_img_1);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        // A page that calls getBackBtn().setOnClickListener replaces this listener entirely.
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not an Activity, e.g. a wrapping context, the click
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    /** 标题文字 */
    public TextView getTitleView() {
        return mTvTitle;
    }

    /** 返回键（id为btnBack） */
    public ImageButton getBackBtn() {
        return mBtnBack;
    }

    /** 左边的按钮 */
    public Button getLeftBtn() {
        return mBtnLeft;
    }

    /** 右边的按钮 */
    public Button getRightButton() {
        return mBtnRight;
    }

    /** 右边的文字 */
    public TextView getRightTv() {
        return mTvRight;
    }

    /** 右边的图片（id为right_img_1） */
    public ImageView getRightImg() {
        return mIvRight;
    }

    /** 分享图标（id为iv_share） */
    public ImageView getShareImg() {
        return mIvShare;
    }
}
