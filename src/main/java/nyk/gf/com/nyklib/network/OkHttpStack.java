/*
 * Contract for sending a Volley request, plus extra headers, through OkHttp and returning the raw
 * OkHttp response.
 */
package nyk.gf.com.nyklib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * 说明 ：网络请求 <br>
 */
public interface OkHttpStack {
    Response performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}
