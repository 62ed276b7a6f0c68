/*
 * Declares an empty final class with no declared members.
 */
package com.android.vcamera.internal;

public final class PlaceholderHolder9 {
}
