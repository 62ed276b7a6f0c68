/*
 * Mutable, public-field holder of per-request flags for an algorithm extension request. Callers
 * set the fields directly. asyncCallback defaults to true and codecType to -1.
 */
package com.android.vcamera.internal;

public final class AlgoExtendRequestConfig {

    public DefaultConfig callbackConfig;

    public boolean swEncodeEnabled;

    public boolean rawNrEnabled;

    public boolean asyncCallback = true;

    public int codecType = -1;

    public boolean extendEnabled = false;

    public boolean lowLatencyEnabled = false;

    public boolean forceEnabled = false;


    @Override
    public final String toString() {
        // Only the software-encode, raw NR and async-callback flags appear in the string.
        return "AlgoExtendRequestConfig{" +
                " mSwEncodeEnable=" + swEncodeEnabled +
                " mRawNrEnable=" + rawNrEnabled +
                " mAsyncCallback=" + asyncCallback +
                '}';
    }
}
