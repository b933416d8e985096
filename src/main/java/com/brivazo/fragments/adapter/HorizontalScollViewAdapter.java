/*
 * Fills a horizontal LinearLayout with up to six product cards, each inflated directly rather than
 * recycled. setAdapter is called after construction and appends one card per product, showing its
 * image, title and coupon price. A tap on a card opens the product detail screen for that product.
 * The container is not cleared first, so each further call appends another set of cards.
 */
package com.brivazo.fragments.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.HandColloEnt;

import java.util.List;

import com.renrelin.frame.utils.StringUtil;

public class HorizontalScollViewAdapter{

	private Context mContext;
	private LinearLayout idGallery;
	private List<HandColloEnt.DataEntity.ProductsEntity> mProducts;

	public HorizontalScollViewAdapter(Context context, LinearLayout idGallery, List<HandColloEnt.DataEntity.ProductsEntity> mProducts)
	{
		this.mContext = context;
		this.idGallery = idGallery;
		this.mProducts = mProducts;
	}

	public void setAdapter() {
		// The bound is min(size, 6): 9 products give cards 0 to 5, 3 products give cards 0 to 2,
		// and an empty list adds nothing.
		for (int j=0 ; j < (mProducts.size()<6?mProducts.size():6);j++){

			// Inflated with no parent, so the item root's XML layout attributes are dropped and
			// addView gives the card the container's default parameters.
			View viewScoll = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.view_hori_listview_item, null);

			SimpleDraweeView img = (SimpleDraweeView)viewScoll.findViewById(R.id.iv_image);
			NykApplication.getInstance().getBitmapManage().get(mProducts.get(j).getImgShow(), img, 8);

			TextView tv_name = (TextView) viewScoll.findViewById(R.id.tv_name);
			tv_name.setText(mProducts.get(j).getTitle());

			TextView tv_price = (TextView) viewScoll.findViewById(R.id.tv_price);
			// An empty coupon price leaves the label blank, so the label never shows
			// just the currency sign.
			tv_price.setText(TextUtils.isEmpty(mProducts.get(j).getCouponPrice()) ? "" : "￥"+ StringUtil.toPrice(mProducts.get(j).getCouponPrice()));

			idGallery.addView(viewScoll);

			// Copied into a final local so each card's listener keeps its own product after the
			// loop index moves on.
			final HandColloEnt.DataEntity.ProductsEntity productsEntity = mProducts.get(j);
			viewScoll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null context makes the tap do nothing.
					if (mContext!=null) {
						Intent intent = new Intent(mContext, NewProductDetailActivity.class);
						// The numeric id is sent as a string extra under the key productId.
						intent.putExtra("productId", String.valueOf(productsEntity.getId()));
						mContext.startActivity(intent);
					}
				}
			});
		}

	}
}
