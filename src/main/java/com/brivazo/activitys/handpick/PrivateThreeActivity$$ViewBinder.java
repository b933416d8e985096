/*
 * Connects PrivateThreeActivity's @Bind fields to views looked up by id in the given source, and
 * clears them again. bind finds each view, casts it to the field's type and assigns it straight to
 * the field, which is why those fields must stay visible inside the package. unbind sets the same
 * nine fields back to null.
 */
package com.brivazo.activitys.handpick;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class PrivateThreeActivity$$ViewBinder<T extends PrivateThreeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then cast with castView. The quoted field name
   * only describes the failure when an id is absent from the layout or the view has another type,
   * so a layout missing one of these ids fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.rb_daoti, "field 'mRbDaoti'");
    target.mRbDaoti = finder.castView(view, R.id.rb_daoti, "field 'mRbDaoti'");
    view = finder.findRequiredView(source, R.id.rb_juxing, "field 'mRbJuxing'");
    target.mRbJuxing = finder.castView(view, R.id.rb_juxing, "field 'mRbJuxing'");
    view = finder.findRequiredView(source, R.id.rb_yuanxing, "field 'mRbYuanxing'");
    target.mRbYuanxing = finder.castView(view, R.id.rb_yuanxing, "field 'mRbYuanxing'");
    view = finder.findRequiredView(source, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
    target.mRbDaosanjiao = finder.castView(view, R.id.rb_daosanjiao, "field 'mRbDaosanjiao'");
    view = finder.findRequiredView(source, R.id.rb_zhengsanjiao, "field 'mRbZhengsanjiao'");
    target.mRbZhengsanjiao = finder.castView(view, R.id.rb_zhengsanjiao, "field 'mRbZhengsanjiao'");
    view = finder.findRequiredView(source, R.id.rg_choose_face, "field 'mRgChooseFace'");
    target.mRgChooseFace = finder.castView(view, R.id.rg_choose_face, "field 'mRgChooseFace'");
    view = finder.findRequiredView(source, R.id.tv_pre, "field 'mTvPre'");
    target.mTvPre = finder.castView(view, R.id.tv_pre, "field 'mTvPre'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
    target.mTvNext = finder.castView(view, R.id.tv_next, "field 'mTvNext'");
  }

  /**
   * Reverses bind field by field so the activity stops holding its views; any field added to bind
   * needs clearing here as well.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mRbDaoti = null;
    target.mRbJuxing = null;
    target.mRbYuanxing = null;
    target.mRbDaosanjiao = null;
    target.mRbZhengsanjiao = null;
    target.mRgChooseFace = null;
    target.mTvPre = null;
    target.mTvNext = null;
  }
}
