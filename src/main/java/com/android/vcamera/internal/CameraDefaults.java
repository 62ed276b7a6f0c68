/*
 * Final class with no members; it holds and does nothing.
 */
package com.android.vcamera.internal;

public final class CameraDefaults {
}
