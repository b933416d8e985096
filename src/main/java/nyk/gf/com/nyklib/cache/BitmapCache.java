/*
 * Two-level bitmap cache for Volley's ImageLoader, shared through one process-wide instance.
 * Bitmaps are held strongly in an LruCache sized to a sixteenth of the maximum heap. Any entry
 * that leaves it, by eviction or by replacement, is moved as a SoftReference into an
 * access-ordered map capped at 20 entries. getBitmap checks the hard cache first, then the soft
 * one. putBitmap writes only to the hard cache. On API 20 and above, the recycle methods call
 * Bitmap.recycle on soft-referenced bitmaps and remove map entries.
 */
package nyk.gf.com.nyklib.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.renrelin.frame.utils.LogUtil;

/**
 * 1、采用硬引用缓存空间为最大内存的1/16 <br>
 * 2、采用软引用缓存20张 <br>
 * <br>
 * 说明 ：图片缓存 <br>
 */
public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a half-built instance.
     */
    private static volatile BitmapCache BITMAP_CACHE;

    private static final int SOFT_CACHE_CAPACITY = 20;
    private LinkedHashMap<String, SoftReference<Bitmap>> recycleBitMap = new LinkedHashMap<>();
    //软引用缓存
    private LinkedHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 1.0f, true) {

        // The map is built in access order, so the eldest entry is the least recently read or
        // written. Putting a 21st key therefore drops the least recently used soft entry.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            if (size() > SOFT_CACHE_CAPACITY) {
                return true;
            }
            return super.removeEldestEntry(eldest);
        }
    };
    //硬引用缓存
    private LruCache<String, Bitmap> mHardBitmapCache;


    /**
     * Cache size and sizeOf are both in kilobytes. For example, a 256 MB max heap gives 262144 KB,
     * so the cache holds 16384 KB.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private BitmapCache() {
        //手机最大内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 16;//设置硬引用缓存
        mHardBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // Reports the bitmap's pixel bytes in KB using integer division. For example, 4000
                // row bytes × 1000 rows = 4,000,000 bytes, which counts as 3906. A bitmap under 1
                // KB counts as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // 硬引用的缓存容量满的时候，会根据LRU算法把最近没有被使用的图片转入此软引用缓存
                Log.v("BitmapCache", "hard cache is full , push to soft cache");
                // LruCache calls this on eviction and also on replacement or removal, so the old
                // bitmap always lands in the soft cache. This put may in turn drop the eldest soft
                // entry.
                mSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
            }
        };
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static BitmapCache getInstance() {
        if (BITMAP_CACHE == null) {
            synchronized (BitmapCache.class) {
                if (BITMAP_CACHE == null) {
                    BITMAP_CACHE = new BitmapCache();
                }
            }
        }
        return BITMAP_CACHE;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        //先获取硬引用中的缓存
        synchronized (mHardBitmapCache) {
            // A hit also marks the entry as most recently used in the LruCache.
            bitmap = mHardBitmapCache.get(key);
            if (bitmap != null) {
                return bitmap; // 硬引用中缓存命中,移到前面
            }
        }
        //如果硬引用没有就从软引用中获取
        synchronized (mSoftBitmapCache) {
            // get on the access-ordered map reorders entries, which is a structural change, so it
            // needs the lock even for reads.
            SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap; // 软引用中缓存命中
                } else { // 已经被回收了
                    Log.v("BitmapCache", "soft reference \u5df2\u7ecf\u88ab\u56de\u6536");
                    // Drops a reference the garbage collector has already cleared, so later
                    // lookups skip it.
                    mSoftBitmapCache.remove(key); // 移除已经被回收的SoftReference
                }
            }
        }
        // Returns null on a miss, which tells ImageLoader to fetch the image over the network.
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Null bitmaps are skipped because LruCache rejects null values.
        if (bitmap != null) {
            synchronized (mHardBitmapCache) {
                mHardBitmapCache.put(key, bitmap);
            }
        }
    }

    /**
     * 系统回收资源
     *
     */
    public void recycle() {
        // Build.VERSION.SDK is a string and is parsed here. On lower API levels the method does
        // nothing.
        if (Integer.valueOf(Build.VERSION.SDK) >= 20) {
            if (mSoftBitmapCache != null && mSoftBitmapCache.size() != 0) {
                // Runs only when the soft cache is exactly full (20 entries). It then recycles
                // every live bitmap and removes every entry, emptying the map.
                if (mSoftBitmapCache.size() == SOFT_CACHE_CAPACITY) {
                    int i = 0;
                    Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = mSoftBitmapCache.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                        SoftReference<Bitmap> bitmaps = entry.getValue();
                        Bitmap bp = bitmaps.get();
                        if (bp != null && !bp.isRecycled()) {
                            bp.recycle();
                            LogUtil.i("bitmapCache", "\u91ca\u653e\u5168\u90e8\u56fe\u7247=====");
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop.
                        iter.remove();
                        i++;
                        if (i == SOFT_CACHE_CAPACITY) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除没使用的图片
     */
    public void recycle(LinkedHashMap<String, SoftReference<Bitmap>> linkedHashMap) {
        // Same routine as recycle(), but applied to the caller's map. It acts only when that map
        // holds exactly 20 entries.
        if (Integer.valueOf(Build.VERSION.SDK) >= 20) {
            if (linkedHashMap != null && linkedHashMap.size() != 0) {
                if (linkedHashMap.size() == SOFT_CACHE_CAPACITY) {
                    int i = 0;
                    Iterator<String> iter = linkedHashMap.keySet().iterator();

                    while (iter.hasNext()) {
                        String keyBp = iter.next();
                        Bitmap bp = linkedHashMap.get(keyBp).get();
                        if (bp != null) {
                            if (!bp.isRecycled()) {
                                bp.recycle();
                                LogUtil.i("bitmapCache", "\u91ca\u653e\u5168\u90e8\u56fe\u7247=====");
                            }
                        }
                        iter.remove();
                        i++;
                        if (i == SOFT_CACHE_CAPACITY) {
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Acts on any non-empty map. Each still-reachable, unrecycled bitmap is recycled.
     */
    public void recycleBitmap(LinkedHashMap<String, SoftReference<Bitmap>> linkedHashMap) {
        if (Integer.valueOf(Build.VERSION.SDK) >= 20) {
            if (linkedHashMap != null && linkedHashMap.size() != 0) {
                int i = 0;
                for (Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = linkedHashMap.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                    SoftReference<Bitmap> bitmaps = entry.getValue();

                    Bitmap bp = bitmaps.get();
                    if (bp != null && !bp.isRecycled()) {
                        bp.recycle();
                        LogUtil.i("bitmapCache", "\u91ca\u653e\u5168\u90e8\u56fe\u7247=====");
                    }
                    i++;
                    // The size stays constant until something is removed, so only the last entry
                    // matches. For example, with 3 entries all three bitmaps are recycled, but
                    // only the third entry is removed from the map.
                    if (i == linkedHashMap.size()) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }
}
