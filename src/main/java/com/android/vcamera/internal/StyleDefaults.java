package com.android.vcamera.internal;

/**
 * Declares no members, so it carries no style default values.
 */
public final class StyleDefaults {


}
