/*
 * Renders a list of ProductModel items as GridView cells in one of three layouts chosen by the tab
 * value given at construction. Tabs 1 and 3 show an image and title with CENTER_INSIDE scaling;
 * tab 2 shows an image, title, price and a delete icon, and its cells open
 * NewProductDetailActivity on tap. Counts and items come from the adapter's own models list, not
 * the inherited one. Cell sizes are computed by getItemWidth from the screen width and the grid's
 * column count, so the parent must be a GridView and the context an Activity.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.brivazo.R;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.ProductModel;
import com.brivazo.utils.BitmapManage;

import java.util.List;

import com.renrelin.frame.utils.DeviceUtil;

public class GridAdapter extends CommonListAdapter {

    private BitmapManage bitmapManage;
    private LayoutInflater mInflater;
    private Context mContext;
    private int tab;
    private List<ProductModel> models;
    private boolean isDelete = false;
    private boolean isTaoBao = false;
    private int currentSelect = 0;

    /**
     * Keeps a reference to the caller's list, so later changes to it show up after
     * notifyDataSetChanged. The inflater comes from the application context rather than the given
     * context.
     */
    public GridAdapter(Context context, List<ProductModel> lists, int tab) {
        mContext = context;
        models = lists;
        this.tab = tab;
        this.mInflater = LayoutInflater.from(NykApplication.getInstance());
        this.bitmapManage = NykApplication.getInstance().getBitmapManage();
    }

    @Override
    public int getCount() {
        // Count, items and ids all come from models; an item's id is simply its position.
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        //优化 listview
        ViewGroup.LayoutParams linearParams = null;
        // Each tab inflates its own layout and fills only the holder fields that layout has, so
        // the other fields of that holder stay null.
        if (convertView == null) {
            switch (tab) {
                case 1:
                    convertView = mInflater.inflate(R.layout.item_grid_view, parent, false);
                    holder = new ViewHolder();
                    holder.ll_item_grid_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_grid_bg);
                    holder.image = (ImageView) convertView.findViewById(R.id.iv_item_grid_view);
                    holder.tv_item_grid_name = (TextView) convertView.findViewById(R.id.tv_item_grid_name);
                    // Tab 1 hides the title view; the bind step below still sets its text, but it
                    // stays invisible.
                    holder.tv_item_grid_name.setVisibility(View.GONE);
                    linearParams = holder.ll_item_grid_bg.getLayoutParams();
                    // Factors 1.0 by 1.0 make the tab 1 background a square one cell wide.
                    linearParams = getItemWidth(linearParams, parent, 1.0f, 1.0f);
                    holder.ll_item_grid_bg.setLayoutParams(linearParams);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.item_grid_view_list, parent, false);
                    holder = new ViewHolder();
                    holder.fl1 = (FrameLayout) convertView.findViewById(R.id.fl_1);
                    holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
                    holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name_1);
                    holder.tvPrice1 = (TextView) convertView.findViewById(R.id.tv_price_1);
                    holder.ivDelete1 = (ImageView) convertView.findViewById(R.id.iv_delete_1);
                    linearParams = holder.iv1.getLayoutParams();
                    // Tab 2 images are 1.3 times taller than wide: a 525 px cell gives 525 by 682.
                    linearParams = getItemWidth(linearParams, parent, 1.0f, 1.3f);
                    holder.iv1.setLayoutParams(linearParams);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.item_classify_grid_view, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.iv_item_grid_view);
                    holder.tv_item_grid_name = (TextView) convertView.findViewById(R.id.tv_item_grid_name);
                    linearParams = holder.image.getLayoutParams();
                    // Tab 3 images are 0.8 of the cell width in both directions: a 525 px cell
                    // gives 420 by 420.
                    linearParams = getItemWidth(linearParams, parent, 0.8f, 0.8f);
                    holder.image.setLayoutParams(linearParams);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // On reuse, tab 1 keeps the size set when the cell was inflated, while tabs 2 and 3
            // recompute it on every bind from the current screen width and column count.
            switch (tab) {
                case 1:
                    linearParams = holder.ll_item_grid_bg.getLayoutParams();
                    break;
                case 2:
                    linearParams = holder.iv1.getLayoutParams();
                    linearParams = getItemWidth(linearParams, parent, 1.0f, 1.3f);
                    holder.iv1.setLayoutParams(linearParams);
                    break;
                case 3:
                    linearParams = holder.image.getLayoutParams();
                    linearParams = getItemWidth(linearParams, parent, 0.8f, 0.8f);
                    holder.image.setLayoutParams(linearParams);
                    break;
                default:
                    break;
            }
        }
        switch (tab) {
            case 1:
                bitmapManage.get(models.get(position).getPic_url(), holder.image, 18);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tv_item_grid_name.setText(models.get(position).getTitle());
                break;
            case 2:
                bitmapManage.get(models.get(position).getPic_url(), holder.iv1);
                holder.iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.tvName1.setText(models.get(position).getTitle());
                // Price is shown with a leading yuan sign, e.g. "￥59.9".
                holder.tvPrice1.setText("￥" + models.get(position).getCoupon_price());
                // Icon visibility follows isDelete at bind time.
                holder.ivDelete1.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);
                // Cell and delete icon get a fresh Listener for this position's model, so a
                // recycled cell never acts on the product it showed before.
                holder.fl1.setOnClickListener(new Listener(models.get(position)));
                holder.ivDelete1.setOnClickListener(new Listener(models.get(position)));
                break;
            case 3:
                bitmapManage.get(models.get(position).getPic_url(), holder.image, 18);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tv_item_grid_name.setText(models.get(position).getTitle());
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 更新当前选中项并刷新
     *
     * @param currentSelect 选中的位置
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        notifyDataSetChanged();
    }

    /**
     * One holder type serves all three tabs; only the fields for the active layout are set.
     */
    public class ViewHolder {
        LinearLayout ll_item_grid_bg;
        ImageView image;
        TextView tv_item_grid_name;
        FrameLayout fl1 = null;
        ImageView iv1 = null;
        TextView tvName1 = null;
        TextView tvPrice1 = null;
        ImageView ivDelete1 = null;
    }

    private class Listener implements View.OnClickListener {
        ProductModel pm = null;

        public Listener(ProductModel model) {
            this.pm = model;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete_1:
                    break;
                case R.id.iv_delete_2:
                    break;
                default:
                    // Any clicked view other than the two delete icons opens the product detail
                    // with the model's id, but only while isTaoBao is false.
                    if (!isTaoBao) {
                        Intent intent = new Intent(mContext, NewProductDetailActivity.class);
                        intent.putExtra("productId", pm.get_id());
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Splits the screen width into equal cells: with columns plus one gaps of 10 px (both edges
     * included), a 1080 px screen and 2 columns give (1080 - 3 * 10) / 2 = 525 px per cell,
     * truncated by integer division. The layout params are then scaled by x and y, and the grid's
     * horizontal spacing is set to the same 10 px gap. The casts require the parent to be a
     * GridView and mContext to be an Activity.
     */
    private ViewGroup.LayoutParams getItemWidth(ViewGroup.LayoutParams lp, View v, float x, float y) {
        GridView gv = (GridView) v;
        int hspc = 10;
        int wnum = gv.getNumColumns() + 1;
        int width = DeviceUtil.getScreenPixels((Activity) mContext).widthPixels;
        int sw = ((width - wnum * hspc) / gv.getNumColumns());//单个item的宽高
        lp.width = (int) (sw * x);
        lp.height = (int) (sw * y);
        gv.setHorizontalSpacing(hspc);
        return lp;
    }

}
