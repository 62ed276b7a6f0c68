/*
 * Single-method callback that receives a GraphRequest, which may be null.
 */
package com.android.vcamera.internal;

import com.facebook.GraphRequest;

import org.jetbrains.annotations.Nullable;

public interface GraphRequestCallback {
    public void onRequest(@Nullable GraphRequest request);
}
