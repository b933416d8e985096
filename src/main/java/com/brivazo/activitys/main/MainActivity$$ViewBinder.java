/*
 * Copies views from the inflated activity layout into MainActivity's annotated fields, and clears
 * those fields again. bind looks up each required id through the Finder, which reports the quoted
 * field description if the id is absent, then casts the view to the field's declared type. unbind
 * nulls the same seven fields so the activity no longer holds the views.
 */
package com.brivazo.activitys.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.myview.TitleView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by a cast with the same id and description, so a missing view or one
   * of the wrong type fails when bind runs rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rbt_handpick, "field 'mRbtHandpick'");
    target.mRbtHandpick = finder.castView(view, R.id.rbt_handpick, "field 'mRbtHandpick'");
    view = finder.findRequiredView(source, R.id.rbt_single, "field 'mRbtSingle'");
    target.mRbtSingle = finder.castView(view, R.id.rbt_single, "field 'mRbtSingle'");
    view = finder.findRequiredView(source, R.id.rbt_collocation, "field 'mRbtCollocation'");
    target.mRbtCollocation = finder.castView(view, R.id.rbt_collocation, "field 'mRbtCollocation'");
    view = finder.findRequiredView(source, R.id.rbt_find, "field 'mRbtFind'");
    target.mRbtFind = finder.castView(view, R.id.rbt_find, "field 'mRbtFind'");
    view = finder.findRequiredView(source, R.id.rbt_mine, "field 'mRbtMine'");
    target.mRbtMine = finder.castView(view, R.id.rbt_mine, "field 'mRbtMine'");
    view = finder.findRequiredView(source, R.id.main_bottom, "field 'mMainBottom'");
    target.mMainBottom = finder.castView(view, R.id.main_bottom, "field 'mMainBottom'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mRbtHandpick = null;
    target.mRbtSingle = null;
    target.mRbtCollocation = null;
    target.mRbtFind = null;
    target.mRbtMine = null;
    target.mMainBottom = null;
    target.mTitle = null;
  }
}
