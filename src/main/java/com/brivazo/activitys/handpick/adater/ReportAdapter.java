/*
 * Binds a list of body-advice entries from a report to list rows with the view-holder pattern.
 * getView inflates a row and caches its child views the first time, then reuses them when Android
 * passes back a recycled row. Each call sets every field again from the entry at that position,
 * because a recycled row still shows the previous entry's content. The list is held by reference,
 * so changes to it appear after the hosting list is refreshed.
 */
package com.brivazo.activitys.handpick.adater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.ReportItemEnt;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 私人定制报告的建议列表：每条显示标题、“您的脸型/身型/肤色”、推荐图片和建议文字。
 */
public class ReportAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReportItemEnt.DataBean.BodyProposeBean> mDatas;

    public ReportAdapter(Context context, List<ReportItemEnt.DataBean.BodyProposeBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView never reads
        // the null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with the parent for layout params but not attached, as AdapterView expects. The
        // holder is stored as the tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dress_report_item, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_report_title);
            holder.tvBodyTheme = (TextView) convertView.findViewById(R.id.tv_report_body_theme);
            holder.tvBodyType = (TextView) convertView.findViewById(R.id.tv_report_body_type);
            holder.tvSuggestMid = (TextView) convertView.findViewById(R.id.tv_report_suggest_mid);
            holder.ivImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_report_image);
            holder.tvSuggestHead = (TextView) convertView.findViewById(R.id.tv_report_suggest_head);
            holder.tvSuggest = (TextView) convertView.findViewById(R.id.tv_report_suggest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportItemEnt.DataBean.BodyProposeBean bean = mDatas.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvBodyTheme.setText(bean.getBodyTheme());
        holder.tvBodyType.setText(bean.getBodyType());
        holder.tvSuggestMid.setText(bean.getSuggestMid());
        // 没有推荐图片时不占位置
        if (TextUtils.isEmpty(bean.getImage())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            // Visibility is reset to VISIBLE here because a recycled row may have been hidden for
            // an earlier entry with no image.
            holder.ivImage.setVisibility(View.VISIBLE);
            // Uses the application-wide image loader rather than one per adapter.
            NykApplication.getInstance().getBitmapManage().get(bean.getImage(), holder.ivImage);
        }
        holder.tvSuggestHead.setText(bean.getSuggestHead());
        holder.tvSuggest.setText(bean.getSuggest());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvBodyTheme;
        TextView tvBodyType;
        TextView tvSuggestMid;
        SimpleDraweeView ivImage;
        TextView tvSuggestHead;
        TextView tvSuggest;
    }
}
