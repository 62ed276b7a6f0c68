/*
 * Declares an empty final class; it has no declared fields or methods.
 */
package com.android.vcamera.internal;

public final class PlaceholderHolder4 {
}
