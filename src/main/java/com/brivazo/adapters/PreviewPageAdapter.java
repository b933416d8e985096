/*
 * Pages through a list of image URLs, each shown full-size in a zoomable PhotoView.
 * instantiateItem creates one view per page and destroyItem removes it. For the "weituijian" tab,
 * each page's tap listener gets the id at the same index of pIds, so pIds must be at least as long
 * as the photo list. For any other tab, a tap closes the hosting activity.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.components.NykApplication;
import com.brivazo.components.photoview.PhotoView;
import com.brivazo.components.photoview.PhotoViewAttacher;
import com.brivazo.utils.BitmapManage;

import java.util.List;

/**
 * 图片预览
 */
public class PreviewPageAdapter extends PagerAdapter {

    private final String TAG = "PreviewPageAdapter";
    /**
     * Fixed id given to the tap listener on every tab other than "weituijian".
     */
    private final String NUM_HKM = "0";
    private Context mContext;
    private List<String> mPhotos;
    private BitmapManage mBitmapManage;
    private String mTab;
    private List<String> mPIds;

    public PreviewPageAdapter(Context paramContext, List<String> paramList, String tab,List<String> pIds) {
        this.mContext = paramContext;
        this.mPhotos = paramList;
        this.mTab = tab;
        this.mPIds =pIds;
        this.mBitmapManage = NykApplication.getInstance().getBitmapManage();
    }

    public int getCount() {
        // One page per photo URL.
        return this.mPhotos.size();
    }

    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        paramViewGroup.removeView(((View) paramObject));
    }

    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        PhotoView photoView = new PhotoView(this.mContext);
        this.mBitmapManage.getBig(this.mPhotos.get(paramInt), photoView);
        try {
            // -1 and -1 are MATCH_PARENT for width and height. A failure to add the view is only
            // printed, and the view is still returned as the page key.
            paramViewGroup.addView(photoView, -1, -1);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        if(mTab.equals("weituijian")){
            photoView.setOnPhotoTapListener(new ShowProductDetailListener(mPIds.get(paramInt)));
        }else{
            photoView.setOnPhotoTapListener(new ShowProductDetailListener(NUM_HKM));
        }
        return photoView;
    }

    public boolean isViewFromObject(View paramView, Object paramObject) {
        // The page key is the PhotoView itself, so identity comparison is enough.
        return paramView == paramObject;
    }

    private class ShowProductDetailListener implements PhotoViewAttacher.OnPhotoTapListener {
        private String taobaoId = null;

        public ShowProductDetailListener(String taobaoId) {
            this.taobaoId = taobaoId;
        }

        @Override
        public void onPhotoTap(View paramView, float paramFloat1, float paramFloat2) {
            // The cast requires the adapter's Context to be an Activity. On the "weituijian" tab a
            // tap does nothing.
            if (!mTab.equals("weituijian")) {
                ((Activity) mContext).finish();
            }
        }
    }
}
