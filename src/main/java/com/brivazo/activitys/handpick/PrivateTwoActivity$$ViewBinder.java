/*
 * Connects PrivateTwoActivity's @Bind fields to views found by id in the given source, and clears
 * them again. These are the title, six check boxes, a radio group and two text buttons. bind
 * assigns each field directly after a lookup and a type cast, so the fields cannot be private.
 * unbind sets all ten fields back to null.
 */
package com.brivazo.activitys.handpick;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class PrivateTwoActivity$$ViewBinder<T extends PrivateTwoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, and castView fails when the
   * found view is not of the field's type. The quoted description names the field in either error.
   * Note that the field for R.id.rb_edan is called mTbEdan, and any rename has to match it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.rb_edan, "field 'mTbEdan'");
    target.mTbEdan = finder.castView(view, R.id.rb_edan, "field 'mTbEdan'");
    view = finder.findRequiredView(source, R.id.rb_fangxing, "field 'mRbFangxing'");
    target.mRbFangxing = finder.castView(view, R.id.rb_fangxing, "field 'mRbFangxing'");
    view = finder.findRequiredView(source, R.id.rb_changxing, "field 'mRbChangxing'");
    target.mRbChangxing = finder.castView(view, R.id.rb_changxing, "field 'mRbChangxing'");
    view = finder.findRequiredView(source, R.id.rb_yuanxing, "field 'mRbYuanxing'");
    target.mRbYuanxing = finder.castView(view, R.id.rb_yuanxing, "field 'mRbYuanxing'");
    view = finder.findRequiredView(source, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
    target.mRbDaosanjiao = finder.castView(view, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
    view = finder.findRequiredView(source, R.id.rb_duobianxing, "field 'mRbDuobianxing'");
    target.mRbDuobianxing = finder.castView(view, R.id.rb_duobianxing, "field 'mRbDuobianxing'");
    view = finder.findRequiredView(source, R.id.rg_choose_face, "field 'mRgChooseFace'");
    target.mRgChooseFace = finder.castView(view, R.id.rg_choose_face, "field 'mRgChooseFace'");
    view = finder.findRequiredView(source, R.id.tv_pre, "field 'mTvPre'");
    target.mTvPre = finder.castView(view, R.id.tv_pre, "field 'mTvPre'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
    target.mTvNext = finder.castView(view, R.id.tv_next, "field 'mTvNext'");
  }

  /**
   * Clears every field that bind set, so the activity no longer references its views; new bindings
   * need a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTbEdan = null;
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
