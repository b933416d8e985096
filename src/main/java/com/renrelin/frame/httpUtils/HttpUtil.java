/*
 * Sends one HTTP or HTTPS request described by an HttpParam and returns the body wrapped in an
 * HttpResponse, or null on any exception or non-200 status. doHttp first calls setParam to split
 * the parameters into text (a query string for GET, multipart text parts otherwise) and binary
 * parts. It then opens the connection, writes a multipart body for non-GET requests, and reads the
 * reply through readStream, which reports progress to the listener. It always ends in disconnect.
 * A cookie from Set-Cookie is kept in static fields shared by every instance and sent back on
 * later requests to the same host, while connection state lives in instance fields that each
 * doHttp call overwrites.
 */
package com.renrelin.frame.httpUtils;

import android.graphics.Bitmap;

import com.renrelin.frame.utils.BitmapUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 功能描述: http请求操作
 * <p>1:get、post请求方式
 * <p>2:https服务认证
 * <p>3:cookie服务共享，登录认证操作
 * <p>4:网络请求进度汇报
 * <p>5:文件上传操作
 * <p>6:请求时可附加多个文件
 */
public class HttpUtil {

    private final String TAG = "HttpUtil";
    /**
     * 连接超时
     */
    private final int CONNECT_TIME_OUT = 5000;
    /**
     * Holds only the name=value part of the last Set-Cookie header seen by any instance; it is
     * paired with sessionHost so the cookie is only sent back to that host.
     */
    private static String sessionId = null;
    private static String sessionHost = null;
    private HttpURLConnection urlConn = null;
    private InputStream inStream = null;
    private ByteArrayOutputStream dataStream = null;
    private DataOutputStream out = null;
    private HttpParam httpParam = null;
    /**
     * Replaced with a fresh HttpResponse on every doHttp call; getModel returns it even when
     * doHttp returned null, so it may then hold the URL and status code without data.
     */
    HttpResponse model = null;
    private String end = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "******";

    /**
     * 请求数据流
     */
    protected HttpResponse doHttp(HttpParam httpParam) {
        this.httpParam = httpParam;
        StringBuffer paramStr = new StringBuffer();
        HashMap<String, Object> paramDatas = new HashMap<String, Object>();
        // A value that is not a String, Bitmap or File is cast to byte[] here, outside the try
        // block, so a wrong type throws from doHttp instead of returning null.
        setParam(httpParam, paramStr, paramDatas);
        LogUtil.i(TAG, httpParam.getUrl());
        LogUtil.i(TAG, paramStr.toString());
        model = new HttpResponse();
        model.setUrl(httpParam.getUrl());
        try {
            StringBuffer urlStr = new StringBuffer(httpParam.getUrl());
            // GET parameters are joined with '&', so the base URL is expected to already carry a
            // query part.
            if ("GET".equals(httpParam.getType()) && !StringUtil.isEmpty(paramStr.toString()))
                urlStr.append("&" + paramStr);
            URL url = new URL(urlStr.toString());
            System.setProperty("http.keepAlive", "false");
            if (url.getProtocol().toLowerCase().equals("https")) {
                trustAllHosts();
                HttpsURLConnection urlHttpsConnection = (HttpsURLConnection) url.openConnection();
                urlConn = urlHttpsConnection;
            } else {
                urlConn = (HttpURLConnection) url.openConnection();
            }
            urlConn.setRequestMethod(httpParam.getType()); // 设置请求方式
            // The host comparison ignores case; a cookie stored for another host is not sent.
            if (sessionId != null && url.getHost().equalsIgnoreCase(sessionHost)) {
                urlConn.setRequestProperty("Cookie", sessionId);
            }
            urlConn.setConnectTimeout(CONNECT_TIME_OUT);
            urlConn.setRequestProperty("User-Agent", "NetFox");
            urlConn.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply falls into the non-200 branch below,
            // which logs its Location header.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setRequestProperty("Connection", "keep-alive");
            if (!"GET".equals(httpParam.getType())) {
                //POST请求
                urlConn.setDoOutput(true);
                // 发送POST请求必须设置为输出,设置是否从HttpUrlConnection读入，默认情况下是true;
                urlConn.setDoInput(true);
                // 设置请求的头
                urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                BufferedOutputStream bos = new BufferedOutputStream(urlConn.getOutputStream(), 8092);
                //写入文本参数
                bos.write(paramStr.toString().getBytes());
                int imageIndex = 0;
                String fileName = null;
                InputStream is = null;
                Set<String> keys = paramDatas.keySet();
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = paramDatas.get(key);
                    if (value instanceof File) {
                        fileName = ((File) value).getName();
                    } else if (value instanceof byte[]) {
                        // Byte arrays get a generated name, for example key "avatar" on the first
                        // byte array gives "avatar1.png"; the counter runs across all binary
                        // parts.
                        fileName = key + (++imageIndex) + ".png";
                    }
                    bos.write((twoHyphens + boundary + end).getBytes());
                    bos.write(("Content-Disposition: form-data; " + "name=\"" + key + "\"; filename=\"" + fileName
                            + "\"" + end).getBytes());
                    bos.write(("Content-Type: application/octet-stream" + end + end).getBytes());
                    byte[] buffer = new byte[512];
                    if (value instanceof File) {
                        is = new FileInputStream((File) value);
                    } else if (value instanceof byte[]) {
                        is = new ByteArrayInputStream((byte[]) value);
                    }
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                        // count is at most 512, so this is true only when the read filled the
                        // whole buffer.
                        if (count % 512 == 0) // 每读满512的倍数时刷新一次
                            bos.flush();
                    }
                    is.close();
                    bos.write(end.getBytes());
                }
                // The closing delimiter ends with two hyphens after the boundary, which marks the
                // end of the multipart body.
                bos.write((twoHyphens + boundary + twoHyphens + end).getBytes());
                bos.flush();
                bos.close();
            } else {
                // For GET the parameters are already in the URL and no body is written, so the
                // length is zero.
                //内容长度
                urlConn.setRequestProperty("Content-Length", "0");
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            }
            urlConn.connect(); // 连接
            // disconnect only releases resources once this flag is set, so a failure before
            // connect() leaves the block in disconnect skipped.
            isConnect = true;
            String cookieval = urlConn.getHeaderField("Set-Cookie");
            if (cookieval != null) {
                int semicolon = cookieval.indexOf(";");
                // Keeps the text before the first ';', for example "SID=abc; Path=/" becomes
                // "SID=abc"; a header without ';' is stored whole.
                sessionId = semicolon >= 0 ? cookieval.substring(0, semicolon) : cookieval;
                sessionHost = url.getHost();
            }
            int stateCode = urlConn.getResponseCode();
            model.setStateCode(stateCode);
            if (stateCode != HttpURLConnection.HTTP_OK) {
                LogUtil.w(TAG, "请求数据失败:" + httpParam.getUrl() + ",stateCode:" + stateCode);
                LogUtil.w(TAG, "Location:" + urlConn.getHeaderField("Location"));
                LogUtil.w(TAG, urlConn.getResponseMessage());
                // The finally block still runs disconnect before this null reaches the caller.
                return null;
            }
            inStream = urlConn.getInputStream();
            dataStream = new ByteArrayOutputStream();
            readStream();
            model.setData(dataStream.toByteArray());
        } catch (Exception e) {
            LogUtil.w(TAG, "请求数据失败:" + httpParam.getUrl());
            LogUtil.w(TAG, e);
            return null;
        } finally {
            // Runs on success, failure and the early return alike, closing the streams and
            // connection opened above.
            disconnect();
        }
        return model;
    }

    /**
     * 设置https服务认证
     */
    private static void trustAllHosts() {
        // Trust manager that validates certificate chains against the system trust store
        final X509TrustManager defaultTrustManager;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // Only the first trust manager returned by the factory is used; every check below is
            // delegated to it.
            defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
            // If the default trust manager cannot be obtained, nothing is installed and the
            // previous default socket factory stays in place.
            return;
        }
        X509TrustManager easyTrustManager = new X509TrustManager() {
            public void checkClientTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };

        TrustManager[] trustAllCerts = new TrustManager[]{easyTrustManager};
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            // This replaces the process-wide default factory, so it applies to every
            // HttpsURLConnection opened afterwards; it is reinstalled on each HTTPS request.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置请求参数
     */
    private void setParam(HttpParam httpParam, StringBuffer paramStr, HashMap<String, Object> paramDatas) {
        HashMap<String, Object> params = httpParam.getParams();
        Set<String> keys = params.keySet();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            Object value = params.get(key);
            if (value instanceof String) {
                if ("GET".equals(httpParam.getType())) {
                    if (paramStr.length() > 0)
                        paramStr.append("&");
                    paramStr.append(key + "=" + value);
                } else {
                    // For key "name" and value "tom" this appends the boundary line, a
                    // Content-Disposition line, an empty line, then "tom", each ended with CRLF.
                    paramStr.append(twoHyphens + boundary + end
                            + "Content-Disposition: form-data;name=\"" + key + "\"" + end + end
                            + value + end);
                }
            } else if (value instanceof Bitmap) {
                // Bitmaps are converted to bytes here, so doHttp only ever sees File or byte[]
                // values in paramDatas.
                paramDatas.put(key, BitmapUtil.Bitmap2Bytes((Bitmap) value));
            } else if (value instanceof File) {
                paramDatas.put(key, (File) value);
            } else {
                paramDatas.put(key, (byte[]) value);
            }
        }
    }

    /**
     * 读取数据流信息
     */
    private void readStream() throws Exception {
        byte[] buffer = new byte[1024];
        int len;
        int fileSize;
        float progess;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        HttpProgessLinstener linstener = httpParam.getLinstener();
        if (linstener != null)
            linstener.beginProgess();
        // The total length comes from the response header and is the divisor for each progress
        // value below.
        fileSize = urlConn.getContentLength();
        while ((len = inStream.read(buffer)) != -1) {
            dataStream.write(buffer, 0, len);
            if (linstener != null) {
                // Progress is the fraction of bytes read so far, formatted to one decimal; for
                // example 300 of 1000 bytes gives "0.3" and then 0.3.
                progess = StringUtil.toFloat(decimalFormat.format((float) dataStream.size() / fileSize));
                linstener.updateProgess(progess);
            }
        }
        dataStream.flush();
        if (linstener != null)
            linstener.endProgess();
    }

    /**
     * 连接状态，true连接成功，false连接失败
     */
    private boolean isConnect = false;

    /**
     * 释放http连接资源
     */
    protected void disconnect() {
        // Clears isConnect afterwards, so a second call does nothing until another connect
        // succeeds.
        if (isConnect) {
            try {
                if (out != null)
                    out.close();
                if (dataStream != null)
                    dataStream.close();
                if (inStream != null)
                    inStream.close();
                if (urlConn != null)
                    urlConn.disconnect();
                // Removes this instance from HttpManage's tracking once its connection is
                // released.
                HttpManage.remove(this);
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            isConnect = false;
        }
    }

    /**
     * 获取session ID
     */
    public static String getSessionId(URL url) {
        // Returns the stored cookie only for a URL whose host matches, ignoring case, and null
        // otherwise.
        return url.getHost().equalsIgnoreCase(sessionHost) ? sessionId : null;
    }

    protected static void clearSession() {
        // Only the cookie is cleared; sessionHost stays, but with sessionId null no Cookie header
        // is sent.
        sessionId = null;
    }

    protected HttpResponse getModel() {
        return model;
    }

    protected HttpParam getHttpParams() {
        return httpParam;
    }
}
