/*
 * Keeps one process-wide OkHttpClient. getClient builds a default client on first use unless
 * setClient installed one earlier, and later calls return that same instance.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public static final HttpClientHolder instance = new HttpClientHolder();

    private OkHttpClient client;

    private HttpClientHolder() {
    }

    @NonNull
    public OkHttpClient getClient() {
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        return this.client;
    }

    public void setClient(@NonNull OkHttpClient client) {
        this.client = client;
    }
}
