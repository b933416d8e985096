/*
 * Base for tab fragments that are shown and hidden rather than recreated. Subclasses build their
 * view in initView, and onHiddenChanged drives loading: becoming visible calls loadVisableData,
 * and becoming hidden calls cancleRequest. One progress dialog is held in mProgressHUD;
 * showProgress reuses it while it is showing, and onDestroyView closes it. Toasts use the
 * application instance, so they do not depend on the fragment's activity.
 */
package com.brivazo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivazo.components.NykApplication;
import com.umeng.analytics.MobclickAgent;

import nyk.gf.com.nyklib.view.ProgressHUD;

/**
 * 首页各个tab的基类：由子类创建视图，在显示/隐藏切换时加载或暂停，
 * 并提供进度框、提示、统计和页面跳转。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * One Gson shared by subclasses for parsing responses.
     */
    protected Gson mGson = new Gson();
    private ProgressHUD mProgressHUD;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * 创建并返回fragment的视图
     */
    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState);

    /**
     * fragment由隐藏变为显示时加载数据
     */
    protected abstract void loadVisableData();

    /**
     * fragment被覆盖（隐藏）时暂停请求
     */
    protected abstract void cancleRequest();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancleRequest();
        } else {
            loadVisableData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Umeng统计事件次数
     */
    public void pvFragmentCount(String eventId) {
        MobclickAgent.onEvent(getActivity(), eventId);
    }

    /**
     * 分类点击的统计事件名：type 0 为单品分类，1 为搭配风格，id 为分类的id。
     * 例如单品分类 12 为 "DanPin_12"
     */
    public String getPvEvent(int type, int id) {
        // Any type other than 0 gets the DaPei_ prefix, e.g. type 1 with id 7 gives "DaPei_7".
        return (type == 0 ? "DanPin_" : "DaPei_") + id;
    }

    public void showToastShort(String text) {
        Toast.makeText(NykApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // Skips when detached or finishing, since a dialog cannot be shown on a dying activity. It
        // also does not stack a second dialog while one is showing.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressHUD == null || !mProgressHUD.isShowing()) {
            mProgressHUD = ProgressHUD.show(activity, "");
        }
    }

    public void dismissProgress() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            // A dismiss can throw if its window is already gone, so the call is wrapped.
            try {
                mProgressHUD.dismiss();
            } catch (Exception e) {
                // 所在窗口已经关闭
            }
        }
        // Cleared even when the dialog was not showing, so the next showProgress creates a new
        // one.
        mProgressHUD = null;
    }

    public void intent(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog before the view is torn down, so it does not outlive the fragment's
        // window.
        dismissProgress();
        super.onDestroyView();
    }
}
