/*
 * Lazily builds one shared OkHttpClient with ten-second connect, read and write timeouts and an
 * SSL socket factory from SslUtils. getClient creates the client on the first call and returns the
 * same instance afterwards. resetClient drops it, so the next getClient builds a fresh one.
 */
package com.android.vcamera.internal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP 客户端工厂
 */
public class HttpClientFactory {

    private static final boolean LOGGING_ENABLED = false;

    /**
     * 连接超时（秒）
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    /**
     * 回读超时（秒）
     */
    private static final int READ_TIMEOUT_SECONDS = 10;

    /**
     * 写入超时（秒）
     */
    private static final int WRITE_TIMEOUT_SECONDS = 10;

    /**
     * HTTP 客户端
     */
    private static volatile OkHttpClient client;

    /**
     * 获取 HTTP 客户端
     *
     * @return OkHttpClient 客户端
     */
    public static synchronized OkHttpClient getClient() {
        // The check and the build both run under the class lock, so two callers arriving at once
        // cannot each build a client.
        if (client == null) {
            // The later retryOnConnectionFailure(true) replaces the earlier false, so the built
            // client retries on connection failure.
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .sslSocketFactory(SslUtils.createSslSocketFactory())
                    .retryOnConnectionFailure(true);

            client = builder.build();
        }

        return client;
    }

    /**
     * 重置客户端
     */
    public static void resetClient() {
        // Clients already handed out keep working; only later getClient calls receive a new
        // instance.
        client = null;
    }
}
