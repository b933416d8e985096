/*
 * Binds article entries as video rows, each with a cover image, a title and an inline player, and
 * tracks a single playing row. indexPostion records that row: MyOnclick sets it and starts
 * playback, getView shows the player only for that row and closes it on the others, and
 * MyVideoPlayCallback resets it to -1 when the video closes or finishes. MediaHelp.release is
 * called before each start and on each close. Full-screen playback goes to FullVideoActivity
 * through the owning fragment's startActivityForResult.
 */
package com.brivazo.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.fragments.HandpickFragment;
import com.brivazo.myview.myvideo.FullVideoActivity;
import com.brivazo.myview.myvideo.MediaHelp;
import com.brivazo.myview.myvideo.VideoBean;
import com.brivazo.myview.myvideo.VideoSuperPlayer;
import com.brivazo.utils.NetUtils;

import java.util.List;

import com.renrelin.frame.utils.LogUtil;

/**
 * 视频列表的适配器
 */
public class VideoListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private HandpickFragment mHandpickFragment;
    private List<SchoolDressEnt.DataEntity> mList;

    private int indexPostion = -1;//当前正在播放的item
    private boolean isAutoPlay = false;
    private boolean isNeedPause = false;


    public VideoListViewAdapter(Context context, HandpickFragment mHandpickFragment, List<SchoolDressEnt.DataEntity> mList) {
        this.context = context;
        this.mHandpickFragment = mHandpickFragment;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * Swaps only the list reference. The caller must call notifyDataSetChanged to redraw the rows,
     * and indexPostion is left unchanged.
     */
    public void setData(List<SchoolDressEnt.DataEntity> mList) {
        this.mList = mList;
    }

    /***
     * 设置自动播放
     *
     * @param isAutoPlay
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public void  setIsNeedPause(boolean isNeedPause) {
        this.isNeedPause = isNeedPause;
    }

    @Override
    public SchoolDressEnt.DataEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Lets the owner mark a row as playing, or pass -1 to clear it; the next getView pass applies
     * the change.
     */
    public void setIndexPostion(int indexPostion) {
        this.indexPostion = indexPostion;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        VideoViewHolder holder;
        if (v == null) {
            holder = new VideoViewHolder();
            v = inflater.inflate(R.layout.item_handpic_video_list, parent, false);
            holder.mVideoViewLayout = (VideoSuperPlayer) v.findViewById(R.id.video);
            holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);

            holder.iv_school_list_bg = (SimpleDraweeView) v.findViewById(R.id.iv_school_list_bg);
            holder.tv_school_list_title = (TextView) v.findViewById(R.id.tv_school_list_title);
            holder.lly_bg = (LinearLayout) v.findViewById(R.id.lly_bg);
            holder.ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);
            v.setTag(holder);
        } else {
            holder = (VideoViewHolder) v.getTag();
        }
        // Both backgrounds are reset to full opacity (255) on every bind, including on recycled
        // rows.
        holder.ll_bg.getBackground().setAlpha(255);
        holder.lly_bg.getBackground().setAlpha(255);
        String video_url = mList.get(position).getLink();
        // info is used only for the full-screen intent; playback reads the link from mList again
        // in MyOnclick.
        final VideoBean info = new VideoBean(video_url);

        // With no image URL, a recycled row keeps the previous row's cover.
        if (!TextUtils.isEmpty(mList.get(position).getImage())) {
            NykApplication.getInstance().getBitmapManage().get(mList.get(position).getImage(), holder.iv_school_list_bg, 5);
        }
        holder.iv_school_list_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.tv_school_list_title.setText(mList.get(position).getTitle());
        // A new listener is made on each bind, so it captures this row's position, views and
        // VideoBean.
        holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position, info));

        // On Wi-Fi row 0 auto-plays when no row is playing; the click calls notifyDataSetChanged,
        // which binds row 0 again with indexPostion already set.
        if (NetUtils.isWifi(NykApplication.getInstance()) && position == 0 && indexPostion == -1) {
            holder.mPlayBtnView.performClick();
        }
        // This runs after the auto-play click, so the row just started shows its player. Every
        // other row hides and closes its player, which stops a recycled view that was playing an
        // earlier row.
        if (indexPostion == position) {
            holder.mVideoViewLayout.setVisibility(View.VISIBLE);
            holder.mPlayBtnView.setVisibility(View.GONE);
        } else {
            holder.mPlayBtnView.setVisibility(View.VISIBLE);
            holder.mVideoViewLayout.setVisibility(View.GONE);
            holder.mVideoViewLayout.close();
        }

        return v;
    }

    class VideoViewHolder {
        private VideoSuperPlayer mVideoViewLayout;
        private ImageView mPlayBtnView;

        private SimpleDraweeView iv_school_list_bg;
        private TextView tv_school_list_title;
        private LinearLayout lly_bg;
        private LinearLayout ll_bg;
    }

    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        VideoBean info;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }


        /**
         * 关闭视频的回调
         */
        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * 播放，暂停的回调
         */
        @Override
        public void onPause(boolean isPause) {
        }

        /**
         * 全屏与窗口切换的回调
         * @param fullView 全屏按钮
         * @param norView  窗口按钮
         */
        @Override
        public void onFullChange(ImageView fullView, ImageView norView) {

        }

        /**
         * 切换播放模式，竖屏时打开全屏播放页面
         */
        @Override
        public void onSwitchPageType() {
            // Only a portrait activity opens the full-screen page, and the cast requires context
            // to be an Activity.
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(context, FullVideoActivity.class));
                intent.putExtra("video", info);
                // Sends the inline player's current position under the "position" extra.
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                // Started from the fragment with request code 1, so the result returns to the
                // fragment rather than the activity.
                mHandpickFragment.startActivityForResult(intent, 1);
            }
        }

        /**
         * 播放完毕时的回调
         */
        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * Resets only this row's views directly and calls no notifyDataSetChanged; the next rebind
         * shows the play button for every row.
         */
        private void closeVideo() {
            indexPostion = -1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    class MyOnclick implements View.OnClickListener {
        int position;
        VideoSuperPlayer mSuperVideoPlayer;
        ImageView mPlayBtnView;
        VideoBean info;

        public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position, VideoBean info) {
            this.position = position;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // Releases any earlier playback before this row starts; the old row's player is hidden
            // and closed by the rebind below.
            MediaHelp.release();
            LogUtil.e("position 点击", "点击了");
            indexPostion = position;//改变正在播放的item位置
            mPlayBtnView.setVisibility(View.GONE);
            mSuperVideoPlayer.setVisibility(View.VISIBLE);

            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mList.get(position).getLink(), 0, false);//加载数据
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, info));
            // Rebinds the visible rows so only the row at indexPostion keeps its player visible.
            notifyDataSetChanged();
        }
    }
}
