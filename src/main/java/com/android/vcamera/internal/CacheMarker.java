/*
 * Marker annotation with no elements, keeping Java's default class-file retention.
 */
package com.android.vcamera.internal;

public @interface CacheMarker {
}
