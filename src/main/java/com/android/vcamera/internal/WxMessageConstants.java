/*
 * Shared string constants: four keys for a message's app package, SDK version, content and
 * checksum, and one action name.
 */
package com.android.vcamera.internal;

public class WxMessageConstants {
    public static final String KEY_APP_PACKAGE = "_mmessage_appPackage";
    public static final String KEY_SDK_VERSION = "_mmessage_sdkVersion";
    public static final String KEY_CONTENT = "_mmessage_content";
    public static final String KEY_CHECKSUM = "_mmessage_checksum";

    public static final String ACTION_MESSAGE = "com.tencent.mm.sdk.channel.Intent.ACTION_MESSAGE";
}
