/*
 * Cache key for a resource addressed by a URL, built from either a URL object or a non-empty
 * string, plus request headers. The string form wins for the key text. Equality and hashing use
 * that text and the headers, while the digest uses only the text's bytes. The key bytes, the
 * percent-encoded string and the URL object are each built lazily on first request and cached in
 * fields.
 */
package com.android.vcamera.internal;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

public class UrlCacheKey implements CacheKey {
    private static final String SAFE_URL_CHARS = "@#&=*+-_.,:!?()/~'%;$";
    @Nullable
    private URL cachedUrl;
    @Nullable
    private volatile byte[] cacheKeyBytes;
    @Nullable
    private String encodedUrl;
    private final Headers headers;
    private int hash;
    @Nullable
    private final URL url;
    @Nullable
    private final String stringUrl;

    public UrlCacheKey(URL url2) {
        this(url2, Headers.DEFAULT);
    }

    public UrlCacheKey(URL url2, Headers headers2) {
        this.url = Preconditions.checkNotNull(url2);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers2);
    }

    public UrlCacheKey(String url2) {
        this(url2, Headers.DEFAULT);
    }

    private byte[] getCacheKeyBytes() {
        if (this.cacheKeyBytes == null) {
            this.cacheKeyBytes = getCacheKey().getBytes(CacheKey.CHARSET);
        }
        return this.cacheKeyBytes;
    }

    private String getSafeUrl() {
        if (TextUtils.isEmpty(this.encodedUrl)) {
            String unsafeStringUrl = this.stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                unsafeStringUrl = Preconditions.checkNotNull(this.url).toString();
            }
            this.encodedUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return this.encodedUrl;
    }

    private URL buildUrl() throws MalformedURLException {
        if (this.cachedUrl == null) {
            this.cachedUrl = new URL(getSafeUrl());
        }
        return this.cachedUrl;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Headers are not fed into the digest, so keys that differ only in headers produce the
        // same digest.
        messageDigest.update(getCacheKeyBytes());
    }

    public UrlCacheKey(String url2, Headers headers2) {
        this.url = null;
        this.stringUrl = Preconditions.checkNotEmpty(url2);
        this.headers = Preconditions.checkNotNull(headers2);
    }

    public String getCacheKey() {
        String str = this.stringUrl;
        return str != null ? str : Preconditions.checkNotNull(this.url).toString();
    }

    public Map<String, String> getHeaders() {
        return this.headers.getHeaders();
    }

    public boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            // A key built from a URL and one built from the same text as a string are equal when
            // headers match, since both compare getCacheKey().
            if (!getCacheKey().equals(other.getCacheKey()) || !this.headers.equals(other.headers)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getSafeUrlString() {
        return getSafeUrl();
    }

    public int hashCode() {
        // 0 doubles as the not-yet-computed marker, so a key whose combined hash is 0 recomputes
        // it on every call.
        if (this.hash == 0) {
            this.hash = getCacheKey().hashCode();
            this.hash = (this.hash * 31) + this.headers.hashCode();
        }
        return this.hash;
    }

    public URL toUrl() throws MalformedURLException {
        return buildUrl();
    }

    public String toString() {
        return getCacheKey();
    }
}
