package com.android.vcamera.internal;

/**
 * Final and without members, so it serves only as a type.
 */
public final class PreviewDefaults {
}
