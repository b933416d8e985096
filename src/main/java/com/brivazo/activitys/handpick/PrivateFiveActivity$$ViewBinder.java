/*
 * Connects each @Bind field of a PrivateFiveActivity to its view in the layout, and clears those
 * fields again. bind looks up ten view ids in source through the ButterKnife finder, casts each
 * view to the field's declared type and stores it on the target. unbind sets the same ten fields
 * back to null. The quoted field text is how the finder names the field when a view is missing or
 * has the wrong type.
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
 * The generic bound lets one binder serve PrivateFiveActivity and any subclass, since only fields
 * declared there are touched.
 */
public class PrivateFiveActivity$$ViewBinder<T extends PrivateFiveActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps. findRequiredView fails instead of returning null when the id is
     * absent from source, and castView then converts the view to the field's type. So a layout
     * change that drops or retypes one of these views breaks here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TitleView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.rb_edan, "field 'mRbEdan'");
        target.mRbEdan = (CheckBox) finder.castView(view, R.id.rb_edan, "field 'mRbEdan'");
        view = (View) finder.findRequiredView(source, R.id.rb_fangxing, "field 'mRbFangxing'");
        target.mRbFangxing = (CheckBox) finder.castView(view, R.id.rb_fangxing, "field 'mRbFangxing'");
        view = (View) finder.findRequiredView(source, R.id.rb_changxing, "field 'mRbChangxing'");
        target.mRbChangxing = (CheckBox) finder.castView(view, R.id.rb_changxing, "field 'mRbChangxing'");
        view = (View) finder.findRequiredView(source, R.id.rb_yuanxing, "field 'mRbYuanxing'");
        target.mRbYuanxing = (CheckBox) finder.castView(view, R.id.rb_yuanxing, "field 'mRbYuanxing'");
        view = (View) finder.findRequiredView(source, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
        target.mRbDaosanjiao = (CheckBox) finder.castView(view, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
        view = (View) finder.findRequiredView(source, R.id.rb_duobianxing, "field 'mRbDuobianxing'");
        target.mRbDuobianxing = (CheckBox) finder.castView(view, R.id.rb_duobianxing, "field 'mRbDuobianxing'");
        view = (View) finder.findRequiredView(source, R.id.rg_choose_face, "field 'mRgChooseFace'");
        target.mRgChooseFace = (RadioGroup) finder.castView(view, R.id.rg_choose_face, "field 'mRgChooseFace'");
        view = (View) finder.findRequiredView(source, R.id.tv_pre, "field 'mTvPre'");
        target.mTvPre = (TextView) finder.castView(view, R.id.tv_pre, "field 'mTvPre'");
        view = (View) finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
        target.mTvNext = (TextView) finder.castView(view, R.id.tv_next, "field 'mTvNext'");
    }

    /**
     * Nulls exactly the fields bind set, so the activity holds no views after unbinding.
     */
    @Override public void unbind(T target) {
        target.mTvTitle = null;
        target.mRbEdan = null;
        target.mRbFangxing = null;
        target.mRbChangxing = null;
        target.mRbYuanxing = null;
        target.mRbDaosanjiao = null;
        target.mRbDuobianxing = null;
        target.mRgChooseFace = null;
        target.mTvPre = null;
        target.mTvNext = null;
    }
}
