/*
 * Binds and releases the title view of PrivateActivity: bind finds the required tv_title view in
 * the source and casts it into mTvTitle, and unbind sets that field back to null.
 */
package com.brivazo.activitys.handpick;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.myview.TitleView;

public class PrivateActivity$$ViewBinder<T extends com.brivazo.activitys.handpick.PrivateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
  }
}
