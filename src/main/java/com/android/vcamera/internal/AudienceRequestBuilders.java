/*
 * Hands out a new, unconfigured JoinCustomAudienceRequest.Builder from the Android ad services API
 * on every call.
 */
package com.android.vcamera.internal;

import android.adservices.customaudience.JoinCustomAudienceRequest;

public final class AudienceRequestBuilders {

    public static JoinCustomAudienceRequest.Builder newJoinAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }
}
