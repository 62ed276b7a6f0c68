/*
 * Returns a new, empty CustomAudience.Builder on every call to newBuilder.
 */
package com.android.vcamera.internal;

import android.adservices.customaudience.CustomAudience;

public final class CustomAudienceFactory {
    public static CustomAudience.Builder newBuilder() {
        return new CustomAudience.Builder();
    }
}
