package com.android.vcamera.internal;

/**
 * Declares no members, so it carries no config default values.
 */
public final class ConfigDefaults {

}
