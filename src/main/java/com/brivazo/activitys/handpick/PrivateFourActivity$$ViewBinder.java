/*
 * Connects each @Bind field of a PrivateFourActivity to its view in the layout, and clears those
 * fields again. bind fetches eight view ids from source with the ButterKnife finder, casts each
 * view to the field's type and assigns it. unbind nulls the same eight fields. It covers only the
 * four check boxes this screen declares, with no changxing or duobianxing entries.
 */
package com.brivazo.activitys.handpick;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.myview.TitleView;

/**
 * Bound to PrivateFourActivity or a subclass, since only fields declared there are written.
 */
public class PrivateFourActivity$$ViewBinder<T extends PrivateFourActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id makes findRequiredView fail, and a wrong widget type makes castView fail. Each
     * failure names the field from its quoted text.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TitleView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.rb_edan, "field 'mRbEdan'");
        target.mRbEdan = (CheckBox) finder.castView(view, R.id.rb_edan, "field 'mRbEdan'");
        view = (View) finder.findRequiredView(source, R.id.rb_fangxing, "field 'mRbFangxing'");
        target.mRbFangxing = (CheckBox) finder.castView(view, R.id.rb_fangxing, "field 'mRbFangxing'");
        view = (View) finder.findRequiredView(source, R.id.rb_yuanxing, "field 'mRbYuanxing'");
        target.mRbYuanxing = (CheckBox) finder.castView(view, R.id.rb_yuanxing, "field 'mRbYuanxing'");
        view = (View) finder.findRequiredView(source, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
        target.mRbDaosanjiao = (CheckBox) finder.castView(view, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
        view = (View) finder.findRequiredView(source, R.id.rg_choose_face, "field 'mRgChooseFace'");
        target.mRgChooseFace = (RadioGroup) finder.castView(view, R.id.rg_choose_face, "field 'mRgChooseFace'");
        view = (View) finder.findRequiredView(source, R.id.tv_pre, "field 'mTvPre'");
        target.mTvPre = (TextView) finder.castView(view, R.id.tv_pre, "field 'mTvPre'");
        view = (View) finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
        target.mTvNext = (TextView) finder.castView(view, R.id.tv_next, "field 'mTvNext'");
    }

    /**
     * Clears exactly the fields bind set, so no view is kept after unbinding.
     */
    @Override public void unbind(T target) {
        target.mTvTitle = null;
        target.mRbEdan = null;
        target.mRbFangxing = null;
        target.mRbYuanxing = null;
        target.mRbDaosanjiao = null;
        target.mRgChooseFace = null;
        target.mTvPre = null;
        target.mTvNext = null;
    }
}
