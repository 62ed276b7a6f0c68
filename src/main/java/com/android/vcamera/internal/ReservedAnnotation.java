/*
 * Marker annotation with no elements; its default CLASS retention hides it from runtime
 * reflection.
 */
package com.android.vcamera.internal;

public @interface ReservedAnnotation {
}
