package com.android.vcamera.internal;

import android.adservices.customaudience.TrustedBiddingData;

/**
 * Utility class that creates builders for {@link TrustedBiddingData}.
 */
public final class BiddingDataBuilderFactory {

    /**
     * Returns a new builder for {@link TrustedBiddingData}.
     *
     * @return the builder.
     */
    public static TrustedBiddingData.Builder newBuilder() {
        // Each call returns a new builder, so callers never share builder state.
        return new TrustedBiddingData.Builder();
    }
}
