/*
 * Static helper that returns a new AdData.Builder on every call.
 */
package com.android.vcamera.internal;

import android.adservices.common.AdData;

public final class AdDataBuilderFactory {
    public static AdData.Builder newBuilder() {
        return new AdData.Builder();
    }
}
