/*
 * Sends the app's requests to the business server through OkHttp and hands each result to an
 * AsyncRequestCallback on success or to a DisplayCallback on failure. The protected wrappers pass
 * VERSION into one of three private paths: an AES-encrypted form post, a multipart image upload
 * and a plain file download. The post path shares the token held in NykApplication and
 * SharedPreferences. It reads that token to build requests, token replies write it, and a status
 * of 100 makes getTokenAgain fetch a new one and send the same params again once, with
 * tokenRenewed set. OkHttp runs the response handlers on its worker threads, not on the caller's
 * thread.
 */
package com.brivazo.business;

import android.os.Environment;
import android.text.TextUtils;

import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.controller.DisplayCallback;
import com.brivazo.controller.NykController;
import com.brivazo.entity.TokenEnt;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nyk.gf.com.nyklib.bean.ResultInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础业务类，为所有业务类的超类
 */
public class BaseBusiness {
    public static final String TAG = "BaseBusiness";
    public static final int DEFAULT_TIMEOUT = 30000;
    public static final int DEFAULT_IOTIME = 15000;
    public static final int DEFAULT_LINK_TIME = 1;
    /**
     * This is the only version the wrappers pass. asyncOkHttpPostRequest builds a URL only when
     * VERSION_TYPE equals it, so every shown call path gets one.
     */
    public static final int VERSION = 2;

    /**
     * These key names match the literals read in the post and upload handlers.
     * getAPIResultFromJsonStr and getTokenAgain use the constants themselves.
     */
    private static final String RESPONSE_CODE_KEY = "statusCode"; // json返回中stutas的key值
    private static final String RESPONSE_MSG = "message"; // json返回中message的key值
    private static final String RESPONSE_DATA = "data"; // json返回中data的key值
    private static final String RESPONSE_DATA_TYPE = "dataType"; // json返回中dataType的key值

    private static final int RES_CODE_KEY_ERR = 1006; // statutsCode值获取失败
    /**
     * This is the only status the post, upload and token handlers treat as success. A reply
     * without statusCode reads as 0 through optInt, so it falls into the failure branch.
     */
    private static final int RESPONSE_CODE = 1; // json返回中stutas的key值的约定值，1表示访问成功，其他值为失败
    /**
     * In the post path this status triggers one token renewal and one resend. The literal 100
     * passed to displayRquestFailure is a separate argument and is never compared with it.
     */
    private static final int RESPONSE_TOKEN_EXPIRED = 100; // 登录token过期

    /**
     * function ：asyncGetRequest
     * descriptions ：GET请求，当前为空实现
     */
    protected void asyncGetRequest(String simpleName, final int taskId, HashMap<String, String> params, DisplayCallback displayCallback, int methodName,
                                   AsyncRequestCallback requestCallback) {
    }

    /**
     * function ：asyncPostRequest
     * descriptions ：JSON解析并返回数据到UI
     */
    protected void asyncPostRequest(String simpleName, final int taskId, Map<String, String> params, DisplayCallback displayCallback, int methodName,
                                    AsyncRequestCallback requestCallback) {
        // tokenRenewed starts false, so a first token-expired reply may still lead to one renewal.
        asyncOkHttpPostRequest(simpleName, taskId, params, displayCallback, methodName, requestCallback, VERSION, false);
    }

    /**
     * function ：asyncPostImageRequest
     * descriptions ：上传图片并返回数据到UI
     */
    protected void asyncPostImageRequest(String simpleName, final int taskId, String jsonStr, DisplayCallback displayCallback, int methodName,
                                    AsyncRequestCallback requestCallback) {
        // Here jsonStr is a local file path, not JSON. The private overload sends the file at that
        // path as the image body.
        asyncPostImageRequest(simpleName, taskId, jsonStr, displayCallback, methodName, requestCallback, VERSION);
    }

    /**
     * function ：asyncPostDownLoadRequest
     * descriptions ：下载文件并返回文件路径到UI
     */
    protected void asyncPostDownLoadRequest(String simpleName, final int taskId, String jsonStr, DisplayCallback displayCallback, int methodName,
                                    AsyncRequestCallback requestCallback) {
        // Here jsonStr is the download URL itself. The file is saved under external storage, and
        // its absolute path comes back through asyncPostRequest.
        asyncDownLoadFile(simpleName, taskId, jsonStr, displayCallback, methodName, requestCallback, VERSION);
    }

    /**
     * okhttp-post
     */
    private void asyncOkHttpPostRequest(final String simpleName, final int taskId, final Map<String, String> params, final DisplayCallback displayCallback, final int methodName,
                                        final AsyncRequestCallback requestCallback, final int VERSION_TYPE, final boolean tokenRenewed) {
        // Failures while logging, building the URL or enqueuing land in the outer catch and are
        // only printed, so neither callback runs.
        try {
            final HashMap<String, String> sendData = new HashMap<>(); // aes加密 数据
            // The start time is taken before the body is built, so the logged response time covers
            // encryption, the network round trip, parsing and decryption.
            final long timeStart = System.currentTimeMillis();
            LogUtil.e(TAG, "params" + new JSONObject(params));
            // With null params no request is sent and neither callback runs.
            if (null != params) {
                // This empty form is the default. When the task is not TASK_TOKEN and no token is
                // held, neither branch below replaces it, so this empty body is posted.
                RequestBody formBody = new FormBody.Builder().build();
                try {
                    // For the token task, a token cached in SharedPreferences skips the network
                    // entirely.
                    if (taskId == NykController.TASK_TOKEN) {
                        String token = SharedPreferencesUtils.getString(NykApplication.getInstance(), "tokenValue", "");
                        if (!StringUtil.isEmpty(token)) {
                            com.renrelin.frame.utils.LogUtil.e(TAG, "tokenVal loaded from cache");
                            NykApplication.getInstance().setTokenVal(token);
                            // This callback runs synchronously on the caller's thread and receives
                            // the raw token string. The network path instead passes text wrapped
                            // by creatJsonToString, from an OkHttp thread.
                            requestCallback.asyncPostRequest(new ResultInfo(), token);
                            return;
                        }
                        // With no cached token, only the deviceId entry of params is posted; other
                        // entries are ignored.
                        formBody = new FormBody.Builder().
                                add("deviceId", params.get("deviceId"))
                                .build();
                    } else if (NykApplication.getInstance().getTokenVal() != null) {
                        // Business parameters go out as {"data": <params JSON>}, AES-encrypted,
                        // next to the plain tokenVal. sendData is local: a token retry calls this
                        // from a network thread while the main thread sends other requests.
                        sendData.put("data", String.valueOf(new JSONObject(params)));
                        formBody = new FormBody.Builder()
                                .add("tokenVal", NykApplication.getInstance().getTokenVal())
                                .add("encrypt", AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(sendData))))
                                .build();
                    }
                } catch (Exception e) {
                    // A null body marks a build failure, such as encryption throwing. The check
                    // below then skips the request, so neither callback is told.
                    formBody = null;
                    e.printStackTrace();
                }
                if (formBody != null) {
                    String url = null;
                    if (VERSION_TYPE == VERSION) {
                        if (taskId == NykController.TASK_TOKEN) {
                            // The token task goes to its own endpoint. Every other task shares one
                            // business endpoint, so the URL alone does not tell tasks apart.
                            url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_get_token);
                        } else {
                            url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);
                        }
                        LogUtil.e(TAG, "url==" + url);
                    }
                    final Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();
                    // This uses the application's shared client, unlike the upload path, which
                    // builds its own.
                    Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Any transport failure maps to the same fixed no-network text with
                            // code 100, and the request is not retried.
                            LogUtil.e(TAG, "taskId==" + taskId + "onError==" + e.toString());
                            displayCallback.displayRquestFailure(100, "世界上最遥远的距离就是没网");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String str;
                                // Both branches read the body the same way; only the log label
                                // tells a cached reply from a network one. The body can be read
                                // only once, so str is the single copy used below.
                                if (response.cacheResponse() != null) {
                                    str = response.body().string();
                                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + str);
                                } else {
                                    str = response.body().string();
                                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + str);
                                }

                                // A body that is not JSON throws here and ends in the catch below,
                                // which shows the generic loading text.
                                JSONObject jsObj = new JSONObject(str);
                                ResultInfo resultInfo = new ResultInfo();
                                // optInt and optString give 0 and empty text for missing keys, so
                                // the message is never null when it is checked for 系统 later.
                                resultInfo.setStatus(jsObj.optInt("statusCode"));
                                resultInfo.setMessage(jsObj.optString("message"));
                                resultInfo.setData(jsObj.optString("data"));
                                resultInfo.setDataType(jsObj.optString("dataType"));
                                resultInfo.setSimpleName(simpleName);

                                if (resultInfo.getStatus() == RESPONSE_CODE) {
                                    String payload;
                                    // The token reply is picked by methodName, not taskId. A
                                    // caller fetching a token must pass R.string.url_get_token as
                                    // methodName; otherwise its data field goes to AES decryption.
                                    if (methodName == R.string.url_get_token) {
                                        Gson gson = new Gson();
                                        // The whole reply is parsed again into TokenEnt, whose
                                        // data holds both the token and the aesKey stored below.
                                        TokenEnt tokenEnt = gson.fromJson(str, TokenEnt.class);
                                        NykApplication.getInstance().setTokenVal(tokenEnt.getData().getTokenVal());
                                        // If either save throws, the catch sets the same token
                                        // again, so the in-memory token set above stays in use.
                                        try {
                                            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "tokenValue", tokenEnt.getData().getTokenVal());
                                            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "aesKey", tokenEnt.getData().getAesKey());
                                        } catch (Exception e) {
                                            NykApplication.getInstance().setTokenVal(tokenEnt.getData().getTokenVal());
                                        }
                                        LogUtil.e(TAG, "首次登录");
                                        // For the token task the callback receives TokenEnt's
                                        // toString wrapped by creatJsonToString, not the data
                                        // field.
                                        payload = tokenEnt.toString();
                                    } else {
                                        // Other tasks get their data field decrypted through
                                        // AESOperator before wrapping.
                                        payload = AESOperator.getInstance().decrypt(resultInfo.getData());
                                    }
                                    LogUtil.e(TAG, "----------成功--------" + taskId + "---------" + (payload != null ? creatJsonToString(payload) : ""));
                                    // Example: a decrypted payload of {"id":3} reaches the
                                    // callback as {data:{"id":3}}.
                                    requestCallback.asyncPostRequest(resultInfo, creatJsonToString(payload));
                                } else if (resultInfo.getStatus() == RESPONSE_TOKEN_EXPIRED && !tokenRenewed) {
                                    // Status 100 means the token expired. A new token is fetched,
                                    // then the same params are sent again, once: a request sent
                                    // on a renewed token that is refused again is a failure.
                                    getTokenAgain(simpleName, taskId, params, displayCallback, methodName, requestCallback, VERSION_TYPE);
                                } else {
                                    LogUtil.e(TAG, "--------失败--------" + taskId + "---------" + (resultInfo.getMessage() != null ? resultInfo.getMessage().trim() : ""));
                                    // Server texts that mention 系统 are replaced with the friendly
                                    // loading message before display; any other text is shown as
                                    // sent.
                                    if (resultInfo.getMessage().contains("系统")) {
                                        resultInfo.setMessage("亲，数据加载中，请稍后！");
                                    }
                                    displayCallback.displayRquestFailure(100, resultInfo.getMessage());
                                }
                                long timeEnd = System.currentTimeMillis();
                                LogUtil.e(TAG, "响应时间为" + String.valueOf(timeEnd - timeStart) + "ms");
                            } catch (Exception e) {
                                // Parsing, decryption and callback exceptions all end here.
                                // Because requestCallback runs inside this try, an exception
                                // thrown by it is also reported as a request failure.
                                displayCallback.displayRquestFailure(100, "亲，数据加载中，请稍后！");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * okhttp-post 上传图片
     */
    private void asyncPostImageRequest(final String simpleName, final int taskId, final String params, final DisplayCallback displayCallback, final int methodName,
                                        final AsyncRequestCallback requestCallback, int VERSION_TYPE) {
        // Timing starts before the client is built, so the logged time includes client setup and
        // the upload.
        final long timeStart = System.currentTimeMillis();
        // A fresh client is built for each upload, with a 60-second connect timeout that is
        // independent of the shared client's settings.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        // The file goes in a form field named files. Its value is itself a nested multipart
        // holding one image/png part named img.png, and both boundaries are fixed strings. OkHttp
        // reads the file only when it writes the body, so a missing file surfaces through
        // onFailure.
        RequestBody requestBody = new MultipartBody.Builder("AaB03x")
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", null,
                        new MultipartBody.Builder("BbC04y")
                        .addPart(
                                Headers.of("Content-Disposition", "form-data; filename=\"img.png\""),
                                RequestBody.create(MediaType.parse("image/png"), new File(params)))
                        .build())
                .build();
        Request request = new Request.Builder()
                .url(ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_upload_image))
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "taskId==" + taskId + "onError==" + e.toString());
                // Transport failures show the upload failure text with code 100.
                displayCallback.displayRquestFailure(100, "上传头像失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read outside the try, so only parsing and callback errors reach the
                // catch below.
                String str;
                if (response.cacheResponse() != null) {
                    str = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + str);
                } else {
                    str = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + str);
                }

                try {
                    JSONObject jsObj = new JSONObject(str);
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.setStatus(jsObj.optInt("statusCode"));
                    resultInfo.setMessage(jsObj.optString("message"));
                    resultInfo.setData(jsObj.optString("data"));
                    resultInfo.setDataType(jsObj.optString("dataType"));
                    resultInfo.setSimpleName(simpleName);

                    // Unlike the post path, the data field is passed through as received, with no
                    // decryption or wrapping.
                    if (resultInfo.getStatus() == RESPONSE_CODE) {
                        LogUtil.e(TAG, "----------成功--------" + taskId + "---------" + resultInfo.toString());
                        requestCallback.asyncPostRequest(resultInfo, resultInfo.getData());
                    } else {
                        LogUtil.e(TAG, "--------失败--------" + taskId + "---------" + (resultInfo.getMessage() != null ? resultInfo.getMessage().trim() : ""));
                        // As in the post path, server texts that mention 系统 are replaced, here
                        // with the upload failure text.
                        if (resultInfo.getMessage().contains("系统")) {
                            resultInfo.setMessage("上传头像失败，请稍后再试");
                        }
                        displayCallback.displayRquestFailure(100, resultInfo.getMessage());
                    }
                    long timeEnd = System.currentTimeMillis();
                    LogUtil.e(TAG, "响应时间为" + String.valueOf(timeEnd - timeStart) + "ms");
                } catch (Exception e) {
                    // Any exception here, including one thrown by requestCallback, is reported
                    // with the upload failure text.
                    displayCallback.displayRquestFailure(100, "上传头像失败，请稍后再试");
                }
            }
        });
    }

    /**
     * okhttp-下载文件
     * */
    private void asyncDownLoadFile(final String simpleName, final int taskId, final String params, final DisplayCallback displayCallback, final int methodName,
                                        final AsyncRequestCallback requestCallback, int VERSION_TYPE) {
        // params is the full URL. No token or encryption is added, and the request is a GET,
        // OkHttp's default method.
        Request request = new Request.Builder()
                .url(params)
                .build();
        Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);//创建与请求相关的call
        call.enqueue(new Callback() {//对请求的结果进行回调

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("h_bl", "onFailure");
                // A transport failure reports the caching failure text and writes no file.
                displayCallback.displayRquestFailure(100, "缓存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // The body is copied 2048 bytes at a time.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                LogUtil.e("h_bl","SDPath="+SDPath);
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the size is unknown. total only feeds the logged
                    // progress, so the copy itself is unaffected.
                    long total = response.body().contentLength();
                    // Every download writes to the same file.mp4 at the storage root, so a later
                    // download replaces an earlier one; the name does not depend on the URL.
                    File file = new File(SDPath, "file.mp4");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: with total 10000 and 2048 bytes copied, (int)(2048 / 10000 *
                        // 100) gives 20. With total -1 the value is negative, and it is only
                        // logged.
                        int progress = (int) (sum * 1.0f / total * 100);
                        LogUtil.d("h_bl", "progress=" + progress);

                    }
                    fos.flush();
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.setSimpleName(simpleName);
                    resultInfo.setStatus(RESPONSE_CODE);
                    resultInfo.setMessage("文件下载成功");
                    // The absolute path is both the data field and the text passed to
                    // asyncPostRequest.
                    resultInfo.setData(file.getAbsolutePath());
                    resultInfo.setDataType("");
                    LogUtil.e("h_bl", "文件下载成功");
                    // Success is reported only after the whole body has been copied and flushed.
                    // An exception during the copy is logged and reported as "缓存失败".
                    requestCallback.asyncPostRequest(resultInfo, resultInfo.getData());
                } catch (Exception e) {
                    LogUtil.e("h_bl", "文件下载失败");
                    displayCallback.displayRquestFailure(100, "缓存失败");
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close. A close failure is also reported through
                    // displayRquestFailure.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        displayCallback.displayRquestFailure(100, "缓存失败");
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        displayCallback.displayRquestFailure(100, "缓存失败");
                    }
                }
            }
        });
    }


    /**
     * 请求数据
     */
    public Map<String, String> aesEntry(Map<String, String> map) {
        // Unlike asyncOkHttpPostRequest, the whole map is encrypted directly instead of first
        // being wrapped under a data key.
        HashMap<String, String> encrypted = null;
        try {
            encrypted = new HashMap<String, String>();
            // A null token is stored as a null value, since HashMap allows it.
            encrypted.put("tokenVal", NykApplication.getInstance().getTokenVal());
            encrypted.put("encrypt", AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(map))));
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null when encryption or JSON conversion fails, so they must check the
            // result before use.
            encrypted = null;
        }
        return encrypted;

    }

    /**
     * function     ：getUrl
     * descriptions ：拼接请求路径和请求参数
     */
    private String getUrl(String url, HashMap<String, String> params) {
        // A null or empty map leaves url unchanged. Values are appended without URL encoding, in
        // the map's iteration order. Example: /path with {a=1} becomes /path?a=1, and a second key
        // adds &b=2.
        if (params != null) {
            // 参数取出值
            Iterator<String> iterator = params.keySet().iterator();
            StringBuffer buffer = null;
            while (iterator.hasNext()) {
                String keyName = iterator.next();
                String value = params.get(keyName);
                // The first pair gets ? and later pairs get &, so url must not already carry a
                // query string.
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(keyName);
                buffer.append("=");
                buffer.append(value);
            }
            if (buffer != null) {
                url += buffer.toString();
            }
        }
        return url;
    }

    /**
     * function     ：isNullData
     * descriptions ：判断返回的数据是否为null，为null时回调提示信息
     */
    protected static boolean isNullData(int taskId, APIResult data, String message, DisplayCallback displayCallback) {
        // Null data is reported through displaySuccess, not as a failure, with an APIResult
        // carrying only the message. The method returns true so the caller can stop.
        boolean isNull = false;
        if (data == null) {
            // An empty or null message falls back to 暂无数据.
            final String ms = TextUtils.isEmpty(message) ? "暂无数据" : message;
            APIResult result = new APIResult();
            result.message = ms;
            displayCallback.displaySuccess(taskId, result);
            isNull = true;
        }
        return isNull;
    }

    /***
     * function     ：getAPIResultFromJsonStr
     * descriptions ：解析JsonStr数据,并返回约定对象
     *
     * @param jsonStr Json字符串
     * @return APIResult
     */
    private APIResult getAPIResultFromJsonStr(String jsonStr) throws JSONException {

        // Non-JSON text, or a key holding a value that cannot be converted, throws JSONException.
        // Absent keys leave the APIResult fields at their defaults.
        JSONObject obj = new JSONObject(jsonStr);
        APIResult apiResult = new APIResult();
        if (obj.has(RESPONSE_CODE_KEY)) {
            apiResult.statusCode = obj.getInt(RESPONSE_CODE_KEY);
        }
        if (obj.has(RESPONSE_MSG)) {
            apiResult.message = obj.getString(RESPONSE_MSG);
        }
        if (obj.has(RESPONSE_DATA)) {
            apiResult.data = obj.getString(RESPONSE_DATA);
        }
        return apiResult;
    }

    /**
     * 将数据包装后转换为Json字符串
     */

    private String creatJsonToString(String data) {

        // Android's JSONObject stores the HashMap unconverted, so getString yields the map's
        // toString, {data=…}, and replacing the first = gives {data:…}. With one entry, that first
        // = is always the one after the key, so any = inside data is kept. Example: abc gives
        // {data:abc}.
        HashMap<String, String> map = new HashMap<>();
        String jsonString = null;
        try {
            map.put("data", data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", map);
            jsonString = jsonObject.getString("data").replaceFirst("=", ":");
        } catch (JSONException e) {
            // If a JSONException occurs, the method returns null.
            e.printStackTrace();
        }


        return jsonString;

    }

    /**
     * token过期，再次获取token
     */
    private void getTokenAgain(final String simpleName, final int taskId, final Map<String, String> params, final DisplayCallback displayCallback, final int methodName,
                               final AsyncRequestCallback requestCallback, final int VERSION_TYPE) {
        // A failure while building the token request still resends the original request with
        // tokenRenewed true, using whatever token is held. A second expiry then ends as a failure
        // rather than another renewal.
        try {
            // The deviceId is "a" plus the MD5 of the current time, as in NykController.getToken.
            RequestBody formBody = new FormBody.Builder().
                    add("deviceId", "a" + UrlUtil.getMD5(new SimpleDateFormat("yyMMddHHmmsskkk").format(new Date(System.currentTimeMillis()))))
                    .build();
            final Request request = new Request.Builder()
                    .url(ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_get_token))
                    .post(formBody)
                    .build();
            // The token request uses the shared client, as the post path does.
            Call newCall = NykApplication.getInstance().getOkhttpClient().newCall(request);
            newCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "taskId==" + taskId + "onError==" + e.toString());
                    // Without a new token the original request is not resent; the caller sees the
                    // no-network text.
                    displayCallback.displayRquestFailure(100, "世界上最遥远的距离就是没网");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once here before the checks, and the reply text itself is
                    // not logged.
                    String newStr = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---token response received");
                    Gson gson = new Gson();
                    TokenEnt tokenEnt = null;
                    try {
                        // The token is accepted only on an HTTP success with statusCode 1.
                        // Malformed JSON or a Gson failure leaves tokenEnt null.
                        if (response.isSuccessful() && new JSONObject(newStr).optInt(RESPONSE_CODE_KEY) == RESPONSE_CODE) {
                            tokenEnt = gson.fromJson(newStr, TokenEnt.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Without usable token data the original request is not resent, and the caller
                    // sees the loading message.
                    if (tokenEnt == null || tokenEnt.getData() == null) {
                        displayCallback.displayRquestFailure(100, "亲，数据加载中，请稍后！");
                        return;
                    }
                    // The new token is set in memory before the resend, because
                    // asyncOkHttpPostRequest reads it from NykApplication to build the form.
                    NykApplication.getInstance().setTokenVal(tokenEnt.getData().getTokenVal());
                    try {
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "tokenValue", tokenEnt.getData().getTokenVal());
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "aesKey", tokenEnt.getData().getAesKey());
                    } catch (Exception e) {
                        NykApplication.getInstance().setTokenVal(tokenEnt.getData().getTokenVal());
                    }
                    LogUtil.e(TAG, "token过期再次获取");
                    // The resend keeps the original simpleName, params and callbacks and starts
                    // from this OkHttp thread, so its callbacks also run off the main thread.
                    asyncOkHttpPostRequest(simpleName, taskId, params, displayCallback, methodName, requestCallback, VERSION_TYPE, true);
                }
            });
        } catch (Exception e) {
           asyncOkHttpPostRequest(simpleName, taskId, params, displayCallback, methodName, requestCallback, VERSION_TYPE, true);
        }
    }

}
