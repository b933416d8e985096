/*
 * Loads images into Fresco SimpleDraweeViews and also keeps a bounded map of bitmaps plus helpers
 * for the cache size. Most loaders percent-encode the URL with URLEncoder and then restore its
 * separators. They then either hand the string to setImageURI or build a controller whose request
 * is sized from screen metrics. Those metrics are read once in the constructor, so an instance
 * must be constructed before the sized loaders run. put evicts through recycle before storing.
 * Static helpers measure the app's file directory recursively and format the byte count for
 * display.
 */
package com.brivazo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brivazo.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

import nyk.gf.com.nyklib.fresco.FConfigConstants;
import com.renrelin.frame.image.utils.FinalBitmap;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;

public class BitmapManage {
    /**
     * Map size at which recycle starts evicting; put calls recycle first, so the map stays at or
     * below this while only put adds entries.
     */
    public static final int MAX_CACHE = 100;
    /**
     * Entries removed per eviction: 100 entries drop to 90 before the new one is added, giving 91.
     */
    public static final int REMOVE_CACHE = 10;
    private final String TAG = "BitmapManage";


    private BitmapManage() {
    }

    /**
     * The fields are assigned before setFrescoDisplayMetrics runs because that method reads
     * context.
     */
    public BitmapManage(Context context) {
        bitmapMap = new HashMap<>();
        FileUtils.createAppImageFile(context);
        this.context = context;
        // Parses the string form of the platform API level into an int.
        androidVersionSDK = Integer.valueOf(Build.VERSION.SDK).intValue();
        // Besides dividing the screen by 6 into mWith and mHeight, this stores displayMetrics,
        // which the sized loaders dereference.
        setFrescoDisplayMetrics(6);
    }

    private BitmapManage bitmapManage = null;

    /**
     * Creates a BitmapManage only on the first call on this object and returns that one
     * afterwards; FinalBitmap.create runs on every call and replaces the shared static instance.
     */
    public BitmapManage getInstance(Context context) {
        if (bitmapManage == null) {
            bitmapManage = new BitmapManage(context);
        }
        finalBitmap = FinalBitmap.create(context);
        return bitmapManage;
    }

    private HashMap<String, Bitmap> bitmapMap = null;
    private static FinalBitmap finalBitmap;
    private int androidVersionSDK = 0;
    private ImageRequest request;
    private DisplayMetrics displayMetrics;
    private int mWith = 0;
    private int mHeight = 0;
    private LinearLayout.LayoutParams layoutParams = null;
    private Context context;


    /**
     * 设置图片
     */
    public void getPicImg(String url, View imageview) {

        if (url != null) {
            try {
                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 商店风格图片显示
     */
    public void getStyleImg(String url, View imageView) {
        if (url != null) {

            try {
                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The cast is unchecked, so imageView must be a SimpleDraweeView; a null url skips
            // loading.
            displayFresco(url, (SimpleDraweeView) imageView);
        }
    }


    /**
     * 根据分辨率获得一个想要大小的图片显示 适合图片列表 不适合图文详情
     */
    public void getBig(String url, View imageView) {
        if (url != null) {

            try {
                // Whitespace is trimmed before encoding, otherwise it would be encoded into the
                // request as + or a percent escape.
                url = url.trim();

                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
                // Query characters are restored too, so parameters survive. %25 is turned back
                // last, so an escape already in the input survives: %20 encodes to %2520 and
                // returns to %20 here.
                url = url.replace("%3F", "?").replace("%26", "&").replace("%3D", "=")
                        .replace("%23", "#").replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Views of any other type are ignored without error.
            if (imageView instanceof SimpleDraweeView) {
                displayFresco(url, (SimpleDraweeView) imageView);

            }
        }
    }

    /**
     * fresco
     */
    public void get(String url, View imageView) {
        // No encoding is applied, so the caller must pass a URI string that is already valid.
        if (url != null && imageView instanceof SimpleDraweeView) {

            displayFresco(url, (SimpleDraweeView) imageView);
        }
    }

    /**
     * imageView must be a SimpleDraweeView and reductionRatio nonzero on screens 720 pixels wide
     * or more, or the casts or the division throw.
     */
    public void get(String url, View imageView, int reductionRatio) {
        if (url != null) {
            try {
                url = url.trim();
                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
                url = url.replace("%3F", "?").replace("%26", "&").replace("%3D", "=")
                        .replace("%23", "#").replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // These locals shadow the fields of the same names, so the request size comes only
            // from the branch below.
            int mWith;
            int mHeight;
            // Narrow screens request a square of the full width; wider ones divide both sides.
            // Example: 1080x1920 with ratio 3 asks for 360x640, while 480x800 asks for 480x480
            // whatever the ratio.
            if (displayMetrics.widthPixels < 720) {
                mWith = displayMetrics.widthPixels;
                mHeight = displayMetrics.widthPixels;
            } else {
                mWith = displayMetrics.widthPixels / reductionRatio;
                mHeight = displayMetrics.heightPixels / reductionRatio;
            }

            // setOldController hands over the view's current controller so Fresco can reuse it
            // when the same view is rebound.
            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(FConfigConstants
                                    .getImageRequest(url, mWith, mHeight))
                            .setOldController(
                                    ((SimpleDraweeView) imageView).getController())
                            .build();

            ((SimpleDraweeView) imageView).getHierarchy().setPlaceholderImage(
                    FConfigConstants.sPlaceholderDrawable,
                    ScalingUtils.ScaleType.CENTER_INSIDE);

            ((SimpleDraweeView) imageView).setController(controller);

        }


    }

    public void getResize(String url, View mView, int reductionRatio, float aspectRatio) {
        // TextUtils.isEmpty rejects both null and an empty string, unlike the null-only checks of
        // the other loaders.
        if (!TextUtils.isEmpty(url)) {
            try {
                url = url.trim();
                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
                url = url.replace("%3F", "?").replace("%26", "&").replace("%3D", "=")
                        .replace("%23", "#").replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int mWith;
            int mHeight;
            // Same size rule as get with a ratio; the aspect ratio set at the end shapes the
            // view's measured height, not the requested image size.
            if (displayMetrics.widthPixels < 720) {
                mWith = displayMetrics.widthPixels;
                mHeight = displayMetrics.widthPixels;
            } else {
                mWith = displayMetrics.widthPixels / reductionRatio;
                mHeight = displayMetrics.heightPixels / reductionRatio;
            }

            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(FConfigConstants
                                    .getImageRequest(url, mWith, mHeight))
                            .setOldController(
                                    ((SimpleDraweeView) mView).getController())
                            .build();

            ((SimpleDraweeView) mView).getHierarchy().setPlaceholderImage(
                    FConfigConstants.sPlaceholderDrawable,
                    ScalingUtils.ScaleType.CENTER_INSIDE);

            ((SimpleDraweeView) mView).setController(controller);
            ((SimpleDraweeView) mView).setAspectRatio(aspectRatio);

        }
    }

    /**
     * 存放bitmap在map中等待一些列的其他操作
     *
     * @param key    图片的标记
     * @param bitmap 图片
     */
    public void put(String key, Bitmap bitmap) {
        // Evicting before inserting means the new entry is never among those removed.
        recycle();
        // A duplicate key replaces the stored bitmap without growing the map, though eviction may
        // already have run for it.
        bitmapMap.put(key, bitmap);
    }

    /**
     * 返回bitmap的大小
     *
     * @return bitmap的大小
     */
    public int getCount() {
        return bitmapMap.size();
    }

    /**
     * 释放内存
     */
    public void recycle() {
        // Runs only at exactly MAX_CACHE, which put's evict-then-insert order reaches. Keys go in
        // HashMap iteration order, not insertion order, so which ten are dropped is unspecified.
        if (bitmapMap.size() == MAX_CACHE) {
            int count = 0;
            Iterator<String> iterator = bitmapMap.keySet().iterator();
            while (iterator.hasNext()) {
                String keyBp = iterator.next();
                // Removed through the iterator so the loop does not throw
                // ConcurrentModificationException. The bitmap is not recycled: a view may still
                // show it, and the collector frees it once none does.
                iterator.remove();
                LogUtil.i(TAG, "释放图片:" + keyBp);
                // The pre-increment counts the entry just removed, so the loop stops after exactly
                // REMOVE_CACHE removals.
                if (++count == REMOVE_CACHE) {
                    break;
                }
            }
        }
    }





    // 取得文件夹大小
    public static String getBitmapFromSDCardSize(Context context) throws Exception {
        // Sums the app's file directory and formats it; for example, 1536 bytes yields 1.50K.
        long size = getFileSize(new File(FileUtils.getAppFilePath(context)));
        return BitmapManage.FormetFileSize(size);
    }





    // 递归
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        // listFiles returns null when the path is not a readable directory; the loop then throws
        // NullPointerException, which passes out through the throws clause.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                // Subdirectories recurse, so files at any depth are counted; directory entries
                // themselves add nothing.
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }








    // 转换文件大小
    public static String FormetFileSize(long fileS) {
        // The pattern prints no leading zero and always two decimals, so 0.5 prints as .50 and 0
        // as .00.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
            // Only a size of zero prints .00B, because any value from 1 to 1023 has an integer
            // part, so this marks an empty cache.
            if (fileSizeString.equals(".00B")) {
                fileSizeString = "暂无缓存";
            }

        } else if (fileS < 1048576) {
            // Each branch divides by the unit just below its limit: 1536 gives 1.50K and 3145728
            // gives 3.00M.
            fileSizeString = df.format((double) fileS / 1024) + "K";

        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Caches the display metrics object that every sized loader reads.
     */
    private void setFrescoDisplayMetrics(int reductionRatio) {

        displayMetrics = context.getResources().getDisplayMetrics();
        LogUtil.e(TAG, "分辨率==" + displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        mWith = displayMetrics.widthPixels / reductionRatio;
        mHeight = displayMetrics.heightPixels / reductionRatio;
    }


    /**
     * The placeholder is set before the URI so it shows while the image loads; setImageURI builds
     * the controller itself.
     */
    private void displayFresco(String uri, SimpleDraweeView imageView) {
        imageView.getHierarchy().setPlaceholderImage(FConfigConstants.sPlaceholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
        imageView.setImageURI(uri);

    }




    /***
     * 圓形头像
     * @param url       路徑
     * @param imageView 目标控件
     * @param reductionRatio 缩小倍数
     */
    public void getCircle(String url, final ImageView imageView, int reductionRatio) {
        // Unlike getBig, the url is not trimmed before encoding.
        if (url != null) {
            try {
                url = URLEncoder.encode(url, "utf-8");
                url = url.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:")
                        .replaceAll("%2f", "\\/").replaceAll("%3a", "\\:");
                url = url.replace("%3F", "?").replace("%26", "&").replace("%3D", "=")
                        .replace("%23", "#").replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int mWith;
            int mHeight;
            if (displayMetrics.widthPixels < 720) {
                mWith = displayMetrics.widthPixels;
                mHeight = displayMetrics.widthPixels;
            } else {
                mWith = displayMetrics.widthPixels / reductionRatio;
                mHeight = displayMetrics.heightPixels / reductionRatio;
            }
            RoundingParams roundingParams;
            // A corner radius is set first, then setRoundAsCircle turns the whole image into a
            // circle with a 1-pixel border.
            roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(R.color.red, 1.0f);
            roundingParams.setRoundAsCircle(true);

            // The casts require a SimpleDraweeView despite the ImageView parameter; the rounding
            // is applied to the hierarchy after the controller is set.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(FConfigConstants.getImageRequest(url, mWith, mHeight))
                    .setOldController(((SimpleDraweeView) imageView).getController())
                    .build();
            ((SimpleDraweeView) imageView).setController(controller);

            ((SimpleDraweeView) imageView).getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Measures the view with unspecified specs to get its wanted size, then returns params of that
     * width and a height of width times picProportion, e.g. 300 and 0.5 give 300x150; the params
     * are also kept in a field.
     */
    private LinearLayout.LayoutParams getItemWidth(ImageView iv, float picProportion) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv.measure(w, h);
        int height = iv.getMeasuredHeight();
        int width = iv.getMeasuredWidth();
        layoutParams = new LinearLayout.LayoutParams(width, (int) (width * picProportion));
        return layoutParams;
    }
}
