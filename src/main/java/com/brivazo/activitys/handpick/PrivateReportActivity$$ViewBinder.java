/*
 * Finds the title view and the report list in the layout and stores them in
 * PrivateReportActivity's tvTitle and lvReport, throwing with the quoted field name if either id
 * is missing; unbind nulls both fields again.
 */
package com.brivazo.activitys.handpick;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class PrivateReportActivity$$ViewBinder<T extends PrivateReportActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.lv_report, "field 'lvReport'");
		target.lvReport = finder.castView(view, R.id.lv_report, "field 'lvReport'");
	}

	@Override
	public void unbind(T target) {
		target.tvTitle = null;
		target.lvReport = null;
	}
}
