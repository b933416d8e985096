/*
 * Binds the six TextView fields of the product-details row holder to their ids in the inflated
 * row, and releases them again. bind finds each id as a required view and casts it to the field's
 * type, in the order brand, material, style, id, color, season. unbind nulls all six fields, so
 * the holder no longer keeps the views.
 */
package com.brivazo.activitys.single.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivazo.R;

public class ProductiGoodsMsgAdapter$ViewHolder$$ViewBinder<T extends ProductiGoodsMsgAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any of the six ids is missing from source, findRequiredView throws with the quoted field
    // name, and the fields after it are left unset.
    view = finder.findRequiredView(source, R.id.tv_goods_brand, "field 'tvGoodsBrand'");
    target.tvGoodsBrand = finder.castView(view, R.id.tv_goods_brand, "field 'tvGoodsBrand'");
    view = finder.findRequiredView(source, R.id.tv_goods_material, "field 'tvGoodsMaterial'");
    target.tvGoodsMaterial = finder.castView(view, R.id.tv_goods_material, "field 'tvGoodsMaterial'");
    view = finder.findRequiredView(source, R.id.tv_goods_style, "field 'tvGoodsStyle'");
    target.tvGoodsStyle = finder.castView(view, R.id.tv_goods_style, "field 'tvGoodsStyle'");
    view = finder.findRequiredView(source, R.id.tv_goods_id, "field 'tvGoodsId'");
    target.tvGoodsId = finder.castView(view, R.id.tv_goods_id, "field 'tvGoodsId'");
    view = finder.findRequiredView(source, R.id.tv_goods_color, "field 'tvGoodsColor'");
    target.tvGoodsColor = finder.castView(view, R.id.tv_goods_color, "field 'tvGoodsColor'");
    view = finder.findRequiredView(source, R.id.tv_goods_season, "field 'tvGoodsSeason'");
    target.tvGoodsSeason = finder.castView(view, R.id.tv_goods_season, "field 'tvGoodsSeason'");
  }

  /**
   * Clears the fields in the same order they were bound.
   */
  @Override public void unbind(T target) {
    target.tvGoodsBrand = null;
    target.tvGoodsMaterial = null;
    target.tvGoodsStyle = null;
    target.tvGoodsId = null;
    target.tvGoodsColor = null;
    target.tvGoodsSeason = null;
  }
}
