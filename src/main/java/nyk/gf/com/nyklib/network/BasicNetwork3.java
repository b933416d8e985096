/*
 * Volley Network that loops over an OkHttpStack until it returns a response or throws. Each pass
 * adds conditional headers from the request's cache entry, sends the call and maps the status. A
 * 304 reuses the cached data and a 2xx returns the body. Timeouts and 401/403 go to
 * attemptRetryOnException, whose retry policy either allows another pass or throws to end the
 * loop. Every response is closed in finally, so its body must be read before the try is left.
 */
package nyk.gf.com.nyklib.network;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 说明 ：Volley 的 Network，经 OkHttpStack 发出请求 <br>
 * 带上缓存验证头（If-None-Match / If-Modified-Since），304 时返回缓存的内容；
 * 超时和 401/403 按请求的重试策略重试，其他非 2xx 状态为 ServerError，连不上为 NoConnectionError
 */
public class BasicNetwork3 implements Network {

    private final OkHttpStack mHttpStack;

    public BasicNetwork3(OkHttpStack httpStack) {
        this.mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // The start time is taken once, outside the loop, so the reported network time includes
        // every retry.
        long requestStart = SystemClock.elapsedRealtime();
        while (true) {
            Response response = null;
            byte[] responseContents = null;
            // Starting with an empty map lets the IOException branch build an error response even
            // when no headers were read.
            Map<String, String> responseHeaders = new HashMap<String, String>();
            try {
                Map<String, String> headers = new HashMap<String, String>();
                addCacheHeaders(headers, request.getCacheEntry());
                response = mHttpStack.performRequest(request, headers);
                int statusCode = response.code();
                responseHeaders = convertHeaders(response.headers());

                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        // Without a cache entry there is no stored body to return, so a 304 yields
                        // null data flagged as not modified.
                        return new NetworkResponse(statusCode, null, responseHeaders, true,
                                SystemClock.elapsedRealtime() - requestStart);
                    }
                    // 304 只带变化了的头，合并到缓存的头里
                    if (entry.responseHeaders == null) {
                        entry.responseHeaders = new HashMap<String, String>();
                    }
                    entry.responseHeaders.putAll(responseHeaders);
                    return new NetworkResponse(statusCode, entry.data, entry.responseHeaders, true,
                            SystemClock.elapsedRealtime() - requestStart);
                }

                ResponseBody body = response.body();
                // The body is read before the status check so error responses still carry their
                // content into ServerError or AuthFailureError. After the finally block closes the
                // response, the body could no longer be read.
                responseContents = body != null ? body.bytes() : new byte[0];
                if (statusCode < 200 || statusCode > 299) {
                    // A bad status is turned into an IOException so it reaches the shared catch
                    // below. There response is non-null, so it becomes a server or auth error
                    // rather than NoConnectionError.
                    throw new IOException("Unexpected response code " + statusCode);
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false,
                        SystemClock.elapsedRealtime() - requestStart);
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException must be caught before its superclass IOException. When
                // the policy allows a retry, control falls out of the catch and the loop sends
                // again.
                attemptRetryOnException("socket", request, new TimeoutError());
            } catch (IOException e) {
                if (response == null) {
                    // A null response means the call failed before any status arrived, for example
                    // because the host could not be reached.
                    throw new NoConnectionError(e);
                }
                int statusCode = response.code();
                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents,
                        responseHeaders, false, SystemClock.elapsedRealtime() - requestStart);
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /**
     * 按请求的重试策略决定是否重试，不再重试时抛出 exception
     */
    private static void attemptRetryOnException(String logPrefix, Request<?> request, VolleyError exception)
            throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // The timeout is read before retry() because the policy may raise it for the next attempt;
        // the marker records the value that just timed out.
        int oldTimeout = request.getTimeoutMs();
        // Per Volley's RetryPolicy contract, retry throws the given error once no attempts remain,
        // which ends performRequest with that error.
        retryPolicy.retry(exception);
        request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix, oldTimeout));
    }

    private static void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        // A lastModified of zero or less means the time is unknown, so no header is sent. The date
        // uses the HTTP date pattern in GMT, with the US locale so day and month names stay
        // English on any device.
        if (entry.lastModified > 0) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(entry.lastModified)));
        }
    }

    /**
     * 头名不区分大小写
     */
    private static Map<String, String> convertHeaders(Headers headers) {
        // Case-insensitive ordering lets "content-type" and "Content-Type" find the same entry. A
        // repeated header name keeps only its last value.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.value(i));
        }
        return result;
    }
}
