/*
 * Final class with no members, holding no state or behavior.
 */
package com.android.vcamera.internal;

public final class CameraFeatureHolder {
}
