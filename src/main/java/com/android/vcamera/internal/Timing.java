/*
 * threadCount is 2 when isVcfSupported returns true, else 1, fixed when the class loads; the
 * static block also calls supportsReprocessMultiStream.
 */
package com.android.vcamera.internal;

import java.util.concurrent.TimeUnit;

public abstract class Timing {
    public static final int threadCount = FeatureConfig.isVcfSupported() ? 2 : 1;
    public static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    static {
        FeatureConfig.supportsReprocessMultiStream();
    }

}
