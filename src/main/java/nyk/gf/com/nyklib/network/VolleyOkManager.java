package nyk.gf.com.nyklib.network;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nyk.gf.com.nyklib.R;
import nyk.gf.com.nyklib.cache.BitmapCache;

/**
 * 说明 ：Volley请求队列管理类封装 <br>
 */
public class VolleyOkManager {

    private RequestQueue mRequestQueue;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Set only by getInstance(Context); add and cancel go through it when set, and through this
     * manager's own queue otherwise.
     */
    private VolleyOkManager mVolleyOk;

    private int mWith = 0;
    private int mHeight = 0;

    private DisplayMetrics displayMetrics;//屏幕信息

    private VolleyOkManager() {
    }

    public VolleyOkManager(Context context) {
        mContext = context;
        getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, BitmapCache.getInstance());
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Downscale target for displayLowImage: one fifth of the screen, e.g. 1080 px wide gives
        // 216.
        mWith = displayMetrics.widthPixels / 5;
        mHeight = displayMetrics.heightPixels / 5;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley3.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public void add(Request request) {
        (mVolleyOk != null ? mVolleyOk : this).mRequestQueue.add(request);
    }

    public void cancel(Object tag) {
        (mVolleyOk != null ? mVolleyOk : this).mRequestQueue.cancelAll(tag);
    }

    /**
     * Creates a manager, and so a request queue, on the first call and reuses it afterwards.
     */
    public VolleyOkManager getInstance(Context context) {
        if (mVolleyOk == null) {
            mVolleyOk = new VolleyOkManager(context);
        }
        return mVolleyOk;
    }

    public RequestQueue getmequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * 普通显示图片 无调整
     *
     * @param requestUrl       图片路径
     * @param view             展示的ImageView
     * @param defaultImageId   设置默认的图片
     * @param errorImageViewId 设置错误的图片
     */
    public void displayImage(String requestUrl, ImageView view, int defaultImageId, int errorImageViewId) {
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(view, defaultImageId, errorImageViewId);
        mImageLoader.get(requestUrl, imageListener);
    }

    /**
     * 显示图片 设定压缩的处理
     *
     * @param requestUrl       图片路径
     * @param view             展示的ImageView
     * @param defaultImageId   设置默认的图片
     * @param errorImageViewId 设置错误的图片
     */
    private void displayLowImage(String requestUrl, ImageView view, int defaultImageId, int errorImageViewId) {
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(view, defaultImageId, errorImageViewId);
        //控制后面两个参数则做了压缩的处理 前两个控制了初始化的图片
        mImageLoader.get(requestUrl, imageListener, mWith, mHeight);
    }

    /**
     * 默认普通显示图片 无调整
     *
     * @param requestUrl 图片路径
     * @param view       需要展示的图片
     */
    public void displayImage(String requestUrl, ImageView view) {
        displayImage(requestUrl, view, R.drawable.house_photoview_pic_fail, R.drawable.house_photoview_pic_fail);
    }

    /**
     * 显示图片 根据风格显示图片,指定到控件的大小，而不显示原图的大小
     *
     * @param requestUrl 图片路径
     * @param view       展示的ImageView
     * @param num        一个数把图片分成多少比例
     */
    public void displayStyleImage(String requestUrl, ImageView view, int num) {
        if (requestUrl != null) {
            try {
                //进行URL中文转码
                requestUrl = URLEncoder.encode(requestUrl, "utf-8");
                // Puts slashes and colons back after encoding so the URL keeps its scheme and path
                // separators; both hex cases are handled.
                requestUrl = requestUrl.replaceAll("%2F", "\\/").replaceAll("%3A", "\\:").replaceAll("%2f",
                        "\\/").replaceAll("%3a", "\\:");
                // Keeps query separators, existing percent escapes and spaces usable in the URL.
                requestUrl = requestUrl.replace("%3F", "?").replace("%26", "&").replace("%3D", "=")
                        .replace("+", "%20").replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(view, R.drawable.house_photoview_pic_fail,
                    R.drawable.house_photoview_pic_fail);
            // num must be non-zero, or the integer division throws; larger num gives a smaller
            // decoded image.
            mImageLoader.get(requestUrl, imageListener, displayMetrics.widthPixels / num, displayMetrics.heightPixels / num);
        }
    }

    /**
     * 默认显示图片 根据屏幕像素 压缩处理
     *
     * @param requestUrl 图片路径
     * @param view       展示的ImageView
     */
    public void displayLowImage(String requestUrl, ImageView view) {
        displayLowImage(requestUrl, view, R.drawable.house_photoview_pic_fail, R.drawable.house_photoview_pic_fail);
    }

}
