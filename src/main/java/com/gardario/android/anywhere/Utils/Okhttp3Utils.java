/*
 * Sends asynchronous HTTP GET and POST requests through one lazily built, shared OkHttpClient and
 * passes the results to the caller's okhttp3 Callback. Each request helper builds a Request that
 * asks for a network response, then enqueues it on the client from getClient. getClient creates
 * that client once under a class lock, and its first interceptor stamps each outgoing request with
 * session headers read from LoginCache and a fresh User-Agent from userAgent. POST bodies are
 * either URL-encoded forms or JSON, chosen by doPostEnqueueByType or by which helper is called.
 * Body logging is attached only when bit 0x10 of the log level is set at the moment the client is
 * first built.
 */
package com.gardario.android.anywhere.Utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class Okhttp3Utils {

    private static final String TAG = "Okhttp3Utils";

    // 超时时间
    private static final int CONNECT_TIMEOUT_MS = 8 * 1000;  // 连接超时
    private static final int READ_TIMEOUT_MS = 8 * 1000;  // 读取超时
    private static final int WRITE_TIMEOUT_MS = 8 * 1000;  // 写入超时

    // Http 请求类型
    public static final int TYPE_FORM = 0x11;
    /**
     * TYPE_FORM and TYPE_JSON are the only values doPostEnqueueByType acts on; any other value
     * sends nothing and never calls the callback.
     */
    public static final int TYPE_JSON = 0x12;

    // UA header
    private static final String USER_AGENT_HEADER = "User-Agent";

    /**
     * Assigned once, inside the synchronized block of getClient. It is volatile so a thread that
     * reads it as non-null outside the lock also sees a fully built client.
     */
    private static volatile OkHttpClient client = null;

    // JSON MEDIA TYPE
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Called again for every request by the client's interceptor, so the tablet flag and the
     * peer-id tail are read at send time rather than when the client is built. On a tablet the
     * suffix looks like "(Android <release>; Tablet; <model>; pid_<tail>)"; on other devices the
     * "Tablet; " part is absent.
     */
    public static String userAgent() {
        String extraUA = "";
        if (AppSettings.isTablet()) {
            extraUA = "Tablet; ";
        }
        return "TVUAnywhere/10.4.37.1370 (Android " + Build.VERSION.RELEASE + "; " + extraUA
                + Build.MODEL + "; " + String.format("pid_%s", LoginCache.getPeerIdTail()) + ")";
    }

    /**
     * Holds Uri.encode of the last URL that doGetEnqueue could not parse. It stays "" until a
     * parse fails and is never cleared afterwards.
     */
    public static String lastEncodedUrl = "";

    /**
     * 异步 GET 请求
     *
     * @param url 需要请求的URL
     */
    public static void doGetEnqueue(String url, Callback callback) {

        // HttpUrl.parse returns null instead of throwing when the string is not a valid http or
        // https URL, so a bad URL can be reported through the callback.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            lastEncodedUrl = Uri.encode(url);
            if (callback != null) {
                // This failure is reported synchronously on the caller's thread and with a null
                // Call, so callbacks must not dereference the call argument.
                callback.onFailure(null, new InvalidArgumentException("Invalid url"));
            }
            return;
        }
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(httpUrl)
                .build();

        // enqueue returns immediately, and the callback later runs on OkHttp's dispatcher thread,
        // not on the main thread.
        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Extends IOException so it can be passed to Callback.onFailure. RSelectionHelper tells it
     * apart from other failures and maps it to code -7.
     */
    public static class InvalidArgumentException extends IOException {
        public InvalidArgumentException() {
        }

        public InvalidArgumentException(String localizedMessage) {
            super(localizedMessage);
        }
    }

    /**
     * 包含cookie的GET请求
     */
    public static void doGetWithCookieEnqueue(String url, String cookie, Callback callback) {

        // Unlike doGetEnqueue, url(String) throws IllegalArgumentException on the caller's thread
        // for a malformed URL. The client interceptor also appends its own Cookie headers, so the
        // request may carry more than one Cookie header.
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(url)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Parameter names differ from the JSON keys: startTime is sent as "timestamp", streamId as
     * "stream", streamName as "user_id" and dtName as "t_peer_id".
     */
    public static void doPostStoryEnqueue(String url, String storyId, long startTime, long duration,
                                          String streamId, String streamName, String dtName,
                                          int format, int language, int sampleRate, Callback callback) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("story_id", storyId);
            requestBody.put("duration", duration);
            requestBody.put("format", format);
            requestBody.put("language", language);
            requestBody.put("sample_rate", sampleRate);
            requestBody.put("stream", streamId);
            requestBody.put("timestamp", startTime);
            requestBody.put("user_id", streamName);
            requestBody.put("t_peer_id", dtName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = requestBody.toString();
        Logger4.error(TAG, "doPostEnqueueByRequestBody: body = " + bodyStr);
        // The charset in JSON_MEDIA_TYPE makes OkHttp encode the string as UTF-8.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyStr);

        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * 异步 Post 请求
     *
     * @param url           发送请求的URL
     * @param formParams    请求体的参数
     * @param requestType   上传的参数类型，通过TYPE_FORM或者TYPE_JSON决定
     * @param callback      自定义回调
     */
    public static void doPostEnqueueByType(String url, Map<String, String> formParams, Callback callback, int requestType) {
        // A null map fails at once on the caller's thread, before any request exists.
        if (formParams == null) {
            throw new NullPointerException("formBodyParam is null");
        }

        if (requestType == TYPE_FORM) {
            doPostFormEnqueue(url, formParams, callback);
        } else if (requestType == TYPE_JSON) {
            doPostMapAsJsonEnqueue(url, formParams, callback);
        }
    }

    private static void doPostFormEnqueue(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // The map's iteration order sets the order of the form fields. FormBody URL-encodes each
        // name and value.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(formBody)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * jsonStr is sent unchanged and is not checked to be valid JSON.
     */
    public static void doPostEnqueueByJsonStr(String url, String jsonStr, Callback callback) {
        Logger4.error(TAG, "doPostEnqueueByJsonStr: url = " + url + ", body = " + jsonStr);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);

        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    // 将参数键值对转换为Json传输，注意，HashMap的键值对存入是无序的
    private static void doPostMapAsJsonEnqueue(String url, Map<String, String> params, Callback callback) {

        JSONObject requestBody = new JSONObject();

        // Every value is put as a string, so a map entry "count" -> "3" is sent as {"count":"3"},
        // not as the number 3.
        for (String key : params.keySet()) {
            String value = params.get(key);
            try {
                requestBody.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String bodyStr = requestBody.toString();
        Logger4.error(TAG, "doPostEnqueueByRequestBody: body = " + bodyStr);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyStr);

        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    // 单例模式获取唯一OKHttpClient
    public static OkHttpClient getClient() {
        // Double-checked locking: the first check skips the lock once the client exists, and the
        // second check stops two threads that both passed the first check from each building a
        // client.
        if (null == client) {
            synchronized (Okhttp3Utils.class) {
                if (null == client) {
                    // Connect, read and write timeouts are each 8000 ms, and each applies
                    // separately to a call.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .addInterceptor(chain -> {
                                // The interceptor runs for each request, so a token or nickname
                                // that changes after the client is built still reaches later
                                // requests.
                                Request.Builder requestBuilder = chain.request().newBuilder();
                                String sessionId = LoginCache.getToken();
                                if (!TextUtils.isEmpty(sessionId)) {
                                    // Each header is added only when its LoginCache value is
                                    // non-empty, so requests made before login carry no sid.
                                    requestBuilder.addHeader("sid", sessionId);
                                }
                                String nick = LoginCache.getNickname();
                                if (!TextUtils.isEmpty(nick)) {
                                    requestBuilder.addHeader("Cookie", nick);
                                }
                                String deviceId = LoginCache.getDeviceId();
                                if (!TextUtils.isEmpty(deviceId)) {
                                    // addHeader appends rather than replaces, so when both the
                                    // nickname and the device id are set the request carries two
                                    // separate Cookie headers.
                                    requestBuilder.addHeader("Cookie", deviceId);
                                }
                                // 覆盖 UA
                                requestBuilder.removeHeader(USER_AGENT_HEADER);
                                // Removing the header first leaves exactly one User-Agent,
                                // replacing OkHttp's default and any value set by the caller.
                                requestBuilder.addHeader(USER_AGENT_HEADER, userAgent());
                                return chain.proceed(requestBuilder.build());
                            });

                    // The logging interceptor is added after the header interceptor, so it runs
                    // later in the chain and logs the request with the stamped headers, with sid
                    // and Cookie values redacted.
                    if ((Logger4.getLogLevel() & 0x10) == 16) {
                        // Each log line from OkHttp goes out through Logger4.error under its own
                        // tag.
                        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Logger4.error("TVUHttp", ": " + message));
                        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                        // 日志中隐藏会话凭据
                        logging.redactHeader("sid");
                        logging.redactHeader("Cookie");
                        builder.addInterceptor(logging);
                    }

                    // build
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
