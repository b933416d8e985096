/*
 * Backs an AdapterView with a product list and binds each row's image, title and coupon price into
 * the same item layout as the horizontal gallery. Rows are recycled: a ViewHolder stored as the
 * view's tag caches the child views, so findViewById runs only when a new row is inflated. The
 * list is kept as the given reference, so changes to it show after the owner calls
 * notifyDataSetChanged.
 */
package com.brivazo.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.HandColloEnt;

import java.util.List;

public class HotGoodAdapter extends BaseAdapter {
    private Context context;
    private List<HandColloEnt.DataEntity.ProductsEntity> mHotGoodsEnts;

    public HotGoodAdapter(Context context, List<HandColloEnt.DataEntity.ProductsEntity> mHotGoodsEnts) {
        this.context = context;
        this.mHotGoodsEnts = mHotGoodsEnts;
    }

    @Override
    public int getCount() {
        // The constructor's list must be non-null, since every count and lookup reads it directly.
        return mHotGoodsEnts.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotGoodsEnts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates against parent without attaching, so the XML layout params apply and the
            // AdapterView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hori_listview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.ll_hot_layout = (LinearLayout) convertView.findViewById(R.id.ll_hot_layout);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder from the branch above, so no lookups
            // repeat.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HandColloEnt.DataEntity.ProductsEntity productsEntity = mHotGoodsEnts.get(position);
        // A null entry skips binding, leaving a recycled row with the previous product's image and
        // text.
        if (productsEntity != null) {
            NykApplication.getInstance().getBitmapManage().get(productsEntity.getImgShow(), viewHolder.iv_image);
            viewHolder.tv_name.setText(productsEntity.getTitle());
            // Unlike the gallery, there is no empty check: an empty price shows just the currency
            // sign, and a null one gives the sign followed by "null".
            viewHolder.tv_price.setText("￥"+productsEntity.getCouponPrice());
        }
        return convertView;
    }

    /**
     * Caches a row's child views; ll_hot_layout is looked up when the row is created but getView
     * never binds it.
     */
    class ViewHolder {
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_price;
        LinearLayout ll_hot_layout;
    }

}
