/*
 * Sends HTTP requests through two lazily built OkHttp clients shared by the whole process. The
 * default client, used by get and getWithCookie, adds the login token and session cookie, applies
 * per-request timeouts and logs full bodies. The login client, used by thirdPartyLogin, also adds
 * User-Agent and a freshly signed AccessKey header, and logs only headers. Both clients start from
 * 8-second timeouts and hide credential header values in their logs. Every request is enqueued, so
 * its result arrives on the supplied Callback, away from the calling thread.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientHelper {

    private static final String TAG = "j52";

    private HttpClientHelper() {

    }

    /**
     * Client-wide defaults in milliseconds. A request can override each one through the matching
     * pseudo header below.
     */
    private static final int CONNECT_TIMEOUT_MS = 8 * 1000;
    private static final int READ_TIMEOUT_MS = 8 * 1000;
    private static final int WRITE_TIMEOUT_MS = 8 * 1000;

    /**
     * Pseudo headers that timeoutInterceptor reads and strips. Values are milliseconds as decimal
     * text, and Integer.parseInt throws NumberFormatException on anything else.
     */
    private static final String CONNECT_TIMEOUT_HEADER = "CONNECT_TIMEOUT";
    private static final String READ_TIMEOUT_HEADER = "READ_TIMEOUT";
    private static final String WRITE_TIMEOUT_HEADER = "WRITE_TIMEOUT";

    /**
     * Volatile so the double-checked locking in getLoginClient publishes a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient loginClient = null;

    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String ACCESS_KEY_HEADER = "AccessKey";

    /**
     * Built by getDefaultClient with the same double-checked pattern as loginClient.
     */
    private static volatile OkHttpClient defaultClient = null;

    /**
     * 获取 User-Agent
     *
     * @return User Agent
     */
    public static String userAgent() {
        // Built on each call from a fixed app prefix, the OS release, the device model and the
        // peer id without its first two characters. substring(2) throws if that id is shorter than
        // two characters.
        return "EXAMPLE_APP/" +
                "10.4.37.1370" +
                " (Android " +
                Build.VERSION.RELEASE + "; " +
                Build.MODEL + "; " +
                String.format("pid_%s", LoginCache.getPeerId().substring(2)) +
                ")";
    }

    /**
     * 构造 Get 请求
     *
     * @param url      请求路径
     * @param callback 结果回调
     */
    public static void get(String url, Callback callback) {
        // FORCE_NETWORK skips any response cache. The default client's interceptors add
        // credentials before the request leaves.
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(url)
                .build();
        getDefaultClient().newCall(request).enqueue(callback);
    }

    public static void getWithCookie(String url, String cookie, Callback callback) {
        // addHeader appends, so the SID and session cookies from authInterceptor are sent as
        // further Cookie headers beside this one instead of replacing it.
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(url)
                .build();
        getDefaultClient().newCall(request).enqueue(callback);
    }

    /**
     * 构建 AccessKey
     *
     * @return AccessKey
     */
    private static String buildAccessKey() {
        // Builds the AccessKey JSON. The signature is the MD5 digest of the app secret followed by
        // the same millisecond timestamp sent beside it, so with timestamp 1234 it is the digest
        // of secret + "1234". requestId is the peer id without its first two characters.
        String appkey = AppSettings.getContext().getString(R.string.release_url_appkey);
        long timestamp = System.currentTimeMillis();
        String accessKey = String.format("{\"appkey\":\"%s\",\"timestamp\":\"%s\",\"signature\":\"%s\",\"requestId\":\"%s\"}",
                appkey,
                "" + timestamp,
                AppSettings.digest("MD5", AppSettings.getContext().getString(R.string.release_url_appsecret) + timestamp),
                LoginCache.getPeerId().substring(2));
        Logger4.debug(TAG, "getAccessKey");
        return accessKey;
    }

    /**
     * Returns the nickname from LoginCache when it is non-empty, otherwise null. Both credential
     * interceptors send this value as a Cookie header.
     */
    private static String getSessionCookie() {
        String cookie = null;
        if (!TextUtils.isEmpty(LoginCache.getNickname())) {
            cookie = LoginCache.getNickname();
        }
        return cookie;
    }

    public static OkHttpClient getDefaultClient() {
        // Double-checked locking on the class: the outer check skips the lock once the client
        // exists, and the inner check stops two threads from each building one. Application
        // interceptors run in the order they are added, so the logger sees the added credentials
        // and the stripped timeout headers.
        if (defaultClient == null) {
            synchronized (HttpClientHelper.class) {
                if (defaultClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .addInterceptor(authInterceptor())
                            .addInterceptor(timeoutInterceptor());
                    // Log lines go out at error level through Logger4. BODY level prints request
                    // and response bodies, while redaction still hides credential header values.
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Logger4.error(TAG, "getOkHttpClient: " + message));
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                    redactCredentialHeaders(logging);
                    builder.addInterceptor(logging);
                    defaultClient = builder.build();
                }
            }
        }
        return defaultClient;
    }

    /**
     * Same lazy pattern and timeouts as getDefaultClient, but with the login interceptor.
     */
    public static OkHttpClient getLoginClient() {
        if (loginClient == null) {
            synchronized (HttpClientHelper.class) {
                if (loginClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .addInterceptor(loginInterceptor())
                            .addInterceptor(timeoutInterceptor());
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Logger4.error(TAG, "getOkHttpClientLogin: " + message));
                    // At HEADERS level, login request bodies are not logged.
                    logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                    redactCredentialHeaders(logging);
                    builder.addInterceptor(logging);
                    loginClient = builder.build();
                }
            }
        }
        return loginClient;
    }

    /**
     * Makes a logger print these header names with their values hidden.
     */
    private static void redactCredentialHeaders(HttpLoggingInterceptor logging) {
        logging.redactHeader("Authorization");
        logging.redactHeader("Cookie");
        logging.redactHeader("Set-Cookie");
        logging.redactHeader(ACCESS_KEY_HEADER);
    }

    /**
     * Per-request timeouts may be passed as pseudo headers; they are applied and stripped here.
     */
    private static Interceptor timeoutInterceptor() {
        // Starts from the chain's current timeouts, which are the client defaults, and replaces
        // each one whose pseudo header is present. The headers are removed before proceeding, so
        // the server does not receive them. Example: READ_TIMEOUT "20000" gives this call a 20 s
        // read timeout while connect and write stay at 8000 ms.
        return chain -> {
            Request originRequest = chain.request();
            int connectTimeout = chain.connectTimeoutMillis();
            int readTimeout = chain.readTimeoutMillis();
            int writeTimeout = chain.writeTimeoutMillis();

            String connectNew = originRequest.header(CONNECT_TIMEOUT_HEADER);
            String readNew = originRequest.header(READ_TIMEOUT_HEADER);
            String writeNew = originRequest.header(WRITE_TIMEOUT_HEADER);

            if (!TextUtils.isEmpty(connectNew)) {
                connectTimeout = Integer.parseInt(connectNew);
            }

            if (!TextUtils.isEmpty(readNew)) {
                readTimeout = Integer.parseInt(readNew);
            }

            if (!TextUtils.isEmpty(writeNew)) {
                writeTimeout = Integer.parseInt(writeNew);
            }
            Request.Builder builder = originRequest.newBuilder();
            builder.removeHeader(CONNECT_TIMEOUT_HEADER);
            builder.removeHeader(READ_TIMEOUT_HEADER);
            builder.removeHeader(WRITE_TIMEOUT_HEADER);
            Request request = builder.build();
            return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .proceed(request);
        };
    }

    private static Interceptor authInterceptor() {
        // When the token is non-empty, adds it as a raw Authorization value and as an SID cookie.
        // With no token and no nickname, the request passes on unchanged.
        return chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String token = LoginCache.getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("Authorization", token);
                builder.addHeader("Cookie", "SID=" + token);
            }
            String cookie = getSessionCookie();
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        };
    }

    private static Interceptor loginInterceptor() {
        // Adds the same credentials as authInterceptor, plus User-Agent and AccessKey. It runs per
        // request, so each call gets a new timestamp and signature.
        return chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String token = LoginCache.getToken();
            Logger4.debug(TAG, "getTokenInterceptor");
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("Authorization", token);
                builder.addHeader("Cookie", "SID=" + token);
            }
            String cookie = getSessionCookie();
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
                Logger4.debug(TAG, "getTokenInterceptor_cookie");
            }
            // OkHttp adds its own User-Agent only when none is set, so this value takes the place
            // of the library default.
            builder.addHeader(USER_AGENT_HEADER, userAgent());

            builder.addHeader(ACCESS_KEY_HEADER, buildAccessKey());
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        };
    }

    public static void thirdPartyLogin(Callback callback, String userInfoBody) {
        // The user service host set in the configuration, as for the sign-in page; the release URL by default.
        String url = AppSettings.getContext().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE)
                .getString("NEW_USER_SERVICE_URL",
                        AppSettings.getContext().getString(R.string.release_url_newuserservice))
                + ApiPaths.THIRD_PARTY_USER_INFO_PATH;
        Logger4.debug(TAG, "thirdPartyLogins:" + url);
        // The JSON text is encoded as UTF-8, as the declared charset says.
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                userInfoBody
        );

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Sent through the login client, so the interceptor that adds AccessKey and User-Agent
        // applies.
        getLoginClient().newCall(request).enqueue(callback);
    }


}
