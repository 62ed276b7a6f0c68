package com.android.vcamera.internal;

/**
 * Holds the callback type of the plain HTTP requests. MuteInfoApi keeps a field of it but calls
 * nothing on it, so the type has no members.
 */
public class HttpRequestHelper {

    private HttpRequestHelper() {
    }

    public interface RequestCallback {
    }
}
