/*
 * OkHttpStack that turns a Volley request into an OkHttp call and executes it synchronously on the
 * calling thread. It returns the unread Response, which the caller must consume and close. For
 * each call it derives a client with the request's timeout, copies headers, then picks the HTTP
 * method and body from Volley's method code.
 */
package nyk.gf.com.nyklib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 说明 ：用 OkHttpClient 执行 Volley 请求 <br>
 * 超时取请求自己的超时时间；请求头为请求的头加上 additionalHeaders
 */
public class OkHttpStackImpl implements OkHttpStack {

    private final OkHttpClient mClient;

    public OkHttpStackImpl(OkHttpClient client) {
        this.mClient = client;
    }

    @Override
    public Response performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher, so per-request
        // timeouts need no new pool. Connect, read and write each get the full timeout; with 2500
        // ms, each phase may take up to 2500 ms.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // header() replaces any earlier value with the same name. Because additionalHeaders
            // are applied second, they win over the request's own headers, such as cache
            // validators from BasicNetwork3.
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        setConnectionParametersForRequest(builder, request);

        // execute blocks until response headers arrive; failing to connect surfaces as an
        // IOException.
        return client.newCall(builder.build()).execute();
    }

    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // 有 post 内容时为 POST，否则为 GET
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // Methods without a dedicated builder call are set by name with no body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                // A method code outside Volley's constants stops the call before anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * 请求体；没有内容时为空的请求体
     */
    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // OkHttp requires a non-null body for POST, PUT and PATCH, so a missing body is sent as
        // zero bytes.
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
