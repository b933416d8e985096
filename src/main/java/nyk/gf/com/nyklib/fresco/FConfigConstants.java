/*
 * Builds one Fresco pipeline configuration and caches it, with a placeholder drawable, in static
 * fields. getImagePipelineConfig must run before sPlaceholderDrawable is non-null. getImageRequest
 * builds requests whose resize options take effect because the config enables downsampling.
 * isImageDownloaded looks in the pipeline's two disk caches through
 * ImagePipelineFactory.getInstance, so Fresco must already be initialized with a config.
 */
package nyk.gf.com.nyklib.fresco;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import nyk.gf.com.nyklib.R;

/**
 * Fresco 配置：内存缓存为最大内存的 1/4，磁盘缓存 40MB（应用缓存目录下），开启缩小解码；
 * 占位图和按尺寸缩小的图片请求
 */
public class FConfigConstants {

    /**
     * maxMemory is the heap limit in bytes; for example, a 256 MB heap gives the bitmap cache 64
     * MB.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    private static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    /** 图片加载前显示的占位图，getImagePipelineConfig 时载入 */
    public static Drawable sPlaceholderDrawable;

    private static ImagePipelineConfig sImagePipelineConfig;

    /**
     * @return 传给 Fresco.initialize 的配置（只创建一次）
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // The config is created lazily on the first call. Later calls ignore their context and
        // return the same object.
        if (sImagePipelineConfig == null) {
            sPlaceholderDrawable = ContextCompat.getDrawable(context, R.drawable.house_photoview_pic_fail);

            // Only the byte limits bound the cache. The count limits and the per-image limit are
            // Integer.MAX_VALUE, so they never trigger first.
            final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                    MAX_MEMORY_CACHE_SIZE,      // 缓存的最大字节数
                    Integer.MAX_VALUE,          // 缓存的最大图片数
                    MAX_MEMORY_CACHE_SIZE,      // 待回收队列的最大字节数
                    Integer.MAX_VALUE,          // 待回收队列的最大图片数
                    Integer.MAX_VALUE);         // 单张图片的最大字节数

            // Placing the disk cache under the application's cache directory means the system may
            // clear it when storage runs low.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                    .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                    .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                    .build();

            // The supplier always returns the same params object, so the memory limits are fixed
            // when the config is first built.
            sImagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                    .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                        @Override
                        public MemoryCacheParams get() {
                            return bitmapCacheParams;
                        }
                    })
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setDownsampleEnabled(true)
                    .build();
        }
        return sImagePipelineConfig;
    }

    /**
     * 图片请求：按 width x height 缩小解码（尺寸不大于 0 时不缩小）
     */
    public static ImageRequest getImageRequest(String url, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // ResizeOptions needs both sides. A zero or negative width or height means the image is
        // decoded at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    /**
     * @return 该地址的图片已在磁盘缓存中时返回 true
     */
    public static boolean isImageDownloaded(Uri uri, Context context) {
        if (uri == null) {
            return false;
        }
        // The key is built the way the pipeline keys encoded bytes for a plain request of this
        // uri. A hit in either the main or the small-image file cache therefore means the bytes
        // are on disk.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(uri), context);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        return factory.getMainFileCache().hasKey(cacheKey)
                || factory.getSmallImageFileCache().hasKey(cacheKey);
    }
}
