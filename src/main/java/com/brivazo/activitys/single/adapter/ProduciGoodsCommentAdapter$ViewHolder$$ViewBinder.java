/*
 * Connects each of the three TextView fields of the comment adapter's row holder to its view in a
 * row, and clears them again. bind looks up each id as a required view and casts it to the field's
 * type; unbind sets every field back to null.
 */
package com.brivazo.activitys.single.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class ProduciGoodsCommentAdapter$ViewHolder$$ViewBinder<T extends ProduciGoodsCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is absent from source, findRequiredView throws and names the quoted field, so the
    // row layout has to contain all three ids.
    view = finder.findRequiredView(source, R.id.tv_taobao_user_name, "field 'tvTaobaoUserName'");
    target.tvTaobaoUserName = finder.castView(view, R.id.tv_taobao_user_name, "field 'tvTaobaoUserName'");
    view = finder.findRequiredView(source, R.id.tv_taobao_user_comment, "field 'tvTaobaoUserComment'");
    target.tvTaobaoUserComment = finder.castView(view, R.id.tv_taobao_user_comment, "field 'tvTaobaoUserComment'");
    view = finder.findRequiredView(source, R.id.tv_comment_title, "field 'tvCommentTitle'");
    target.tvCommentTitle = finder.castView(view, R.id.tv_comment_title, "field 'tvCommentTitle'");
  }

  @Override public void unbind(T target) {
    target.tvTaobaoUserName = null;
    target.tvTaobaoUserComment = null;
    target.tvCommentTitle = null;
  }
}
