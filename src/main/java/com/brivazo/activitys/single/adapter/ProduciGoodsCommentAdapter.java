/*
 * Lists the comments held by one CommentEnt in a ListView, one row per comment. getCount and
 * getItem read the entity's comment list. getView inflates a row once, keeps its ViewHolder in the
 * view's tag, and fills in the commenter's name and content for the row's position. Only the first
 * row shows the section title.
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
import com.brivazo.entity.CommentEnt;


public class ProduciGoodsCommentAdapter extends BaseAdapter {
    private Context mContext;
    private CommentEnt mCommentEnt;


    public ProduciGoodsCommentAdapter(Context context, CommentEnt commentEnt) {
        mContext = context;
        mCommentEnt = commentEnt;
    }

    @Override
    public int getCount() {
        // A null entity gives zero rows, so getView is never asked for one. A non-null entity has
        // to return a non-null comment list, because size() is called on it directly.
        return mCommentEnt == null ? 0 : mCommentEnt.getComments().size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentEnt == null ? null : mCommentEnt.getComments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.goods_comment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mCommentEnt != null) {
            // Recycled rows can come back at any position, so the title's visibility is set both
            // ways. For example, a view first shown at position 0 and reused at position 3 hides
            // the title again.
            if (position == 0) {
                holder.tvCommentTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvCommentTitle.setVisibility(View.GONE);
            }
            holder.tvTaobaoUserName.setText(mCommentEnt.getComments().get(position).getName());
            holder.tvTaobaoUserComment.setText(mCommentEnt.getComments().get(position).getContent());
        }

        return convertView;
    }

    /**
     * Holds the row's three text views, which ButterKnife binds from the inflated row, so they are
     * looked up only once per row view.
     */
    static class ViewHolder {
        @Bind(R.id.tv_taobao_user_name)
        TextView tvTaobaoUserName;
        @Bind(R.id.tv_taobao_user_comment)
        TextView tvTaobaoUserComment;

        @Bind(R.id.tv_comment_title)
        TextView tvCommentTitle;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
