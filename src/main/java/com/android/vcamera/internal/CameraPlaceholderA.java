/*
 * A final class with no members, so it cannot be subclassed.
 */
package com.android.vcamera.internal;

public final class CameraPlaceholderA {
}
