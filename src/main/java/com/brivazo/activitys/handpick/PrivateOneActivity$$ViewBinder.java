/*
 * Copies twelve views from the layout into PrivateOneActivity's fields and clears them again. bind
 * looks up each id with findRequiredView, which throws with the quoted field name when the id is
 * absent, then casts the view to the field's declared type through castView. unbind sets the same
 * twelve fields back to null so the activity stops holding the views. The ids and fields pair one
 * to one with the @Bind annotations on PrivateOneActivity, so adding, renaming or retyping one of
 * those fields needs a matching change in both methods here.
 */
package com.brivazo.activitys.handpick;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class PrivateOneActivity$$ViewBinder<T extends PrivateOneActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * source is what the finder searches, here the activity handed to ButterKnife.bind(this).
	 * Views are resolved in the order written, so a missing id stops binding at that point and
	 * leaves the later fields unset.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTv_title'");
		target.mTv_title = finder.castView(view, R.id.tv_title, "field 'mTv_title'");
		view = finder.findRequiredView(source, R.id.ruler_view_age, "field 'mRulerViewAge'");
		target.mRulerViewAge = finder.castView(view, R.id.ruler_view_age, "field 'mRulerViewAge'");
		view = finder.findRequiredView(source, R.id.ruler_view_hight, "field 'mRulerViewHight'");
		target.mRulerViewHight = finder.castView(view, R.id.ruler_view_hight, "field 'mRulerViewHight'");
		view = finder.findRequiredView(source, R.id.ruler_view_weight, "field 'mRulerViewWeight'");
		target.mRulerViewWeight = finder.castView(view, R.id.ruler_view_weight, "field 'mRulerViewWeight'");
		view = finder.findRequiredView(source, R.id.tv_pre, "field 'mTvPre'");
		target.mTvPre = finder.castView(view, R.id.tv_pre, "field 'mTvPre'");
		view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
		target.mTvNext = finder.castView(view, R.id.tv_next, "field 'mTvNext'");
		view = finder.findRequiredView(source, R.id.lly_age_private_left, "field 'llyAgePrivateLeft'");
		target.llyAgePrivateLeft = finder.castView(view, R.id.lly_age_private_left, "field 'llyAgePrivateLeft'");
		view = finder.findRequiredView(source, R.id.lly_age_private_right, "field 'llyAgePrivateRight'");
		target.llyAgePrivateRight = finder.castView(view, R.id.lly_age_private_right, "field 'llyAgePrivateRight'");
		view = finder.findRequiredView(source, R.id.lly_hight_private_left, "field 'llyHightPrivateLeft'");
		target.llyHightPrivateLeft = finder.castView(view, R.id.lly_hight_private_left, "field 'llyHightPrivateLeft'");
		view = finder.findRequiredView(source, R.id.lly_hight_private_right, "field 'llyHightPrivateRight'");
		target.llyHightPrivateRight = finder.castView(view, R.id.lly_hight_private_right, "field 'llyHightPrivateRight'");
		view = finder.findRequiredView(source, R.id.lly_weight_private_left, "field 'llyWeightPrivateLeft'");
		target.llyWeightPrivateLeft = finder.castView(view, R.id.lly_weight_private_left, "field 'llyWeightPrivateLeft'");
		view = finder.findRequiredView(source, R.id.lly_weight_private_right, "field 'llyWeightPrivateRight'");
		target.llyWeightPrivateRight = finder.castView(view, R.id.lly_weight_private_right, "field 'llyWeightPrivateRight'");
	}

	/**
	 * Only the field references are cleared; the views themselves, and any listeners already set
	 * on them, are left untouched.
	 */
	@Override
	public void unbind(T target) {
		target.mTv_title = null;
		target.mRulerViewAge = null;
		target.mRulerViewHight = null;
		target.mRulerViewWeight = null;
		target.mTvPre = null;
		target.mTvNext = null;
		target.llyAgePrivateLeft = null;
		target.llyAgePrivateRight = null;
		target.llyHightPrivateLeft = null;
		target.llyHightPrivateRight = null;
		target.llyWeightPrivateLeft = null;
		target.llyWeightPrivateRight = null;
	}
}
