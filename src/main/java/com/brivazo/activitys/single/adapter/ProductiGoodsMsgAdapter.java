/*
 * Shows one ProductModel as a single ListView row of six text attributes. getCount is fixed at
 * one, and getItem returns the same model for any position. getView inflates the row once and
 * caches its ViewHolder in the tag. It then writes the brand, material, style, item id, color and
 * season into the row.
 */
package com.brivazo.activitys.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.models.ProductModel;


public class ProductiGoodsMsgAdapter extends BaseAdapter {
    private Context context;
    private ProductModel productModel;

    public ProductiGoodsMsgAdapter(Context context, ProductModel productModel) {
        this.context = context;
        this.productModel = productModel;
    }

    @Override
    public int getCount() {
        // The count is one even when the model is null, and getView reads the model for that row,
        // so the model passed in has to be non-null.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return productModel;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_msg_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call, so a recycled row never keeps text from an
        // earlier model.
        holder.tvGoodsBrand.setText(productModel.getBrand());
        holder.tvGoodsMaterial.setText(productModel.getMaterial());
        holder.tvGoodsStyle.setText(productModel.getStyle());
        holder.tvGoodsId.setText(productModel.getNum_iid());
        holder.tvGoodsColor.setText(productModel.getColor());
        holder.tvGoodsSeason.setText(productModel.getSeason());


        return convertView;
    }

    /**
     * Caches the six text views found by ButterKnife, so the lookups run once per inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.tv_goods_brand)
        TextView tvGoodsBrand;
        @Bind(R.id.tv_goods_material)
        TextView tvGoodsMaterial;
        @Bind(R.id.tv_goods_style)
        TextView tvGoodsStyle;
        @Bind(R.id.tv_goods_id)
        TextView tvGoodsId;
        @Bind(R.id.tv_goods_color)
        TextView tvGoodsColor;
        @Bind(R.id.tv_goods_season)
        TextView tvGoodsSeason;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
