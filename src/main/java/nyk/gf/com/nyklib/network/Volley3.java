/*
 * Builds and starts Volley request queues that use BasicNetwork3 over an OkHttp stack, with a disk
 * cache in the app cache directory's "volley" folder. The shorter factories delegate to the main
 * one.
 */
package nyk.gf.com.nyklib.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * 使用OkHttp作为Volley的网络请求<br>
 */
public class Volley3 {

    public static RequestQueue newRequestQueue(Context context, OkHttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        // A null stack falls back to a default OkHttpClient.
        if (stack == null) {
            stack = new OkHttpStackImpl(new OkHttpClient.Builder().build());
        }

        BasicNetwork3 network = new BasicNetwork3(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // Starting the queue launches its dispatcher threads, so requests can be added right away.
        queue.start();
        return queue;
    }

    //client 可自定义
    public static RequestQueue newRequestQueueByClient(Context context, OkHttpClient client) {
        return newRequestQueue(context, new OkHttpStackImpl(client));
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

}
