/*
 * Builds one shared Retrofit service for the upload API on first use and hands it out from a
 * single instance. The base URL comes from stored preferences. The OkHttp client runs three
 * interceptors in order: one adds login headers, one applies per-request timeouts taken from
 * marker headers, and one logs request and response headers. A caller can set the CONNECT_TIMEOUT,
 * READ_TIMEOUT or WRITE_TIMEOUT header on a request to override the client's timeouts for that
 * call alone.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadApiHelper {

    private static final String TAG = "TVUPPUploadHelper";
    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;
    /**
     * These marker header names carry values in milliseconds; they are removed before the request
     * is sent, so the server never receives them.
     */
    public static final String CONNECT_TIMEOUT_HEADER = "CONNECT_TIMEOUT";
    public static final String READ_TIMEOUT_HEADER = "READ_TIMEOUT";
    public static final String WRITE_TIMEOUT_HEADER = "WRITE_TIMEOUT";

    /**
     * Volatile so that the double-checked creation in getApiService publishes a fully built
     * service to other threads.
     */
    private volatile StreamApiService apiService;

    /**
     * Loaded lazily on the first base-URL lookup.
     */
    private PreferenceHelper preferences;

    private String getBaseUrl() {
        if (preferences == null) {
            preferences = PreferenceHelper.getInstance("CONFIGURATION", 0);
        }
        // Passes a built-in default URL as the fallback value for this lookup.
        return preferences.getString("UNIFORMAPI_URL",
                "https://api.media.example");
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(createAuthInterceptor())
                .addInterceptor(createTimeoutInterceptor());
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                msg -> Logger4.debug(TAG, "HttpLog: " + msg));
        // The HEADERS level logs request and response lines with their headers, but no bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Keep credentials out of the log.
        interceptor.redactHeader("Authorization");
        interceptor.redactHeader("Cookie");
        // Added last, so it logs each request after the login headers have been added and the
        // timeout markers removed.
        builder.addInterceptor(interceptor);
        return builder.build();
    }

    public static UploadApiHelper getInstance() {
        return ApiClientHolder.get();
    }

    private Retrofit buildRetrofit() {
        // Called while holding the UploadApiHelper class lock, so the locks are always taken in
        // the order UploadApiHelper, then ApiClient.
        synchronized (ApiClient.class) {
            return new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(buildHttpClient())
                    .build();
        }
    }

    private Interceptor createTimeoutInterceptor() {
        return chain -> {
            Request request = chain.request();
            // Connect and read default to the 8000 ms set in buildHttpClient, and write to
            // OkHttp's own default.
            int defaultConnectTimeout = chain.connectTimeoutMillis();
            int defaultReadTimeout = chain.readTimeoutMillis();
            int defaultWriteTimeout = chain.writeTimeoutMillis();

            String connectTimeoutHeader = request.header(CONNECT_TIMEOUT_HEADER);
            String readTimeoutHeader = request.header(READ_TIMEOUT_HEADER);
            String writeTimeoutHeader = request.header(WRITE_TIMEOUT_HEADER);

            // A header value must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. For example, READ_TIMEOUT: 30000 gives this call a 30-second
            // read timeout.
            int connectTimeout = !TextUtils.isEmpty(connectTimeoutHeader) ?
                    Integer.valueOf(connectTimeoutHeader) : defaultConnectTimeout;
            int readTimeout = !TextUtils.isEmpty(readTimeoutHeader) ?
                    Integer.valueOf(readTimeoutHeader) : defaultReadTimeout;
            int writeTimeout = !TextUtils.isEmpty(writeTimeoutHeader) ?
                    Integer.valueOf(writeTimeoutHeader) : defaultWriteTimeout;

            Request.Builder newRequest = request.newBuilder();
            newRequest.removeHeader(CONNECT_TIMEOUT_HEADER);
            newRequest.removeHeader(READ_TIMEOUT_HEADER);
            newRequest.removeHeader(WRITE_TIMEOUT_HEADER);
            // The adjusted timeouts apply only to this request's chain, and the client's settings
            // stay unchanged.
            return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .proceed(newRequest.build());
        };
    }

    private Interceptor createAuthInterceptor() {
        return chain -> {
            Request request = chain.request();
            // Each header is added only when its cached value is non-empty.
            String token = LoginCache.getToken();
            Request.Builder builder = request.newBuilder();
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("Authorization", token);
            }
            String siteVersion = LoginCache.getNickname();
            if (!TextUtils.isEmpty(siteVersion)) {
                // addHeader appends rather than replaces, so when both values are present the
                // request carries two Cookie headers.
                builder.addHeader("Cookie", siteVersion);
            }
            String deviceId = LoginCache.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                builder.addHeader("Cookie", deviceId);
            }
            return chain.proceed(builder.build());
        };
    }

    public StreamApiService getApiService() {
        // Double-checked locking: the unsynchronized read skips the lock once the service is
        // built, and the second check stops two threads that both saw null from building it twice.
        if (apiService == null) {
            synchronized (UploadApiHelper.class) {
                if (apiService == null) {
                    apiService = buildRetrofit().create(StreamApiService.class);
                }
            }
        }
        return apiService;
    }

    private UploadApiHelper() {
    }

    private static class ApiClientHolder {
        private static final UploadApiHelper INSTANCE = new UploadApiHelper();

        private static UploadApiHelper get() {
            return INSTANCE;
        }
    }


}
