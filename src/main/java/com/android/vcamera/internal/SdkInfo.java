/*
 * Constants giving an SDK version name and version codes; the private constructor prevents
 * instances.
 */
package com.android.vcamera.internal;

public final class SdkInfo {
    public static final int MIN_VERSION_CODE = 553844737;
    public static final int PREVIOUS_VERSION_CODE = 553779201;
    public static final int VERSION_CODE = 553844737;
    public static final String VERSION_NAME = "android 1.3.1 rev 1";

    private SdkInfo() {
    }
}
