/*
 * Binds the three @Bind fields of BannarDetailActivity to views from its layout. bind finds each
 * required id and casts it to the field's type, and the quoted field name is used in its error
 * messages. unbind sets the same three fields back to null.
 */
package com.brivazo.activitys.handpick;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renrelin.frame.components.RefreshListView;
import com.brivazo.R;
import com.brivazo.myview.TitleView;

public class BannarDetailActivity$$ViewBinder<T extends BannarDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_list, "field 'mTitleList'");
    target.mTitleList = (TitleView) finder.castView(view, R.id.title_list, "field 'mTitleList'");
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (RefreshListView) finder.castView(view, R.id.list_view, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.iv_goto_top, "field 'mIvGotoTop'");
    target.mIvGotoTop = (ImageView) finder.castView(view, R.id.iv_goto_top, "field 'mIvGotoTop'");
  }

  @Override public void unbind(T target) {
    target.mTitleList = null;
    target.mListView = null;
    target.mIvGotoTop = null;
  }
}
