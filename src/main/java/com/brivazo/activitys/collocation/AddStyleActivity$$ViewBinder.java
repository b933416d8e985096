/*
 * Binds the three views that AddStyleActivity's layout must contain to its annotated fields and
 * clears them again on unbind. Each view is looked up by id and cast to the field's type, and
 * findRequiredView fails when the id is absent, quoting the field in its message.
 */
package com.brivazo.activitys.collocation;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.myview.ScroGridView;
import com.brivazo.myview.TitleView;

public class AddStyleActivity$$ViewBinder<T extends AddStyleActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
		target.mTvTitle = (TitleView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
		
		view = (View) finder.findRequiredView(source, R.id.gv_add_classify_your, "field 'mGvAddClassifyYour'");
		target.mGvAddClassifyYour = (ScroGridView) finder.castView(view, R.id.gv_add_classify_your, "field 'mGvAddClassifyYour'");
		
		view = (View) finder.findRequiredView(source, R.id.gv_add_classify_more, "field 'mGvAddClassifyMore'");
		target.mGvAddClassifyMore = (ScroGridView) finder.castView(view, R.id.gv_add_classify_more, "field 'mGvAddClassifyMore'");

	}

	@Override
	public void unbind(T target) {
		// Nulling the fields drops the target's references to the views once they are unbound.
		target.mTvTitle = null;
		target.mGvAddClassifyYour = null;
		target.mGvAddClassifyMore = null;

	}
}
