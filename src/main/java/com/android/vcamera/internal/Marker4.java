/*
 * Empty marker interface; it declares no methods and serves only as a type tag.
 */
package com.android.vcamera.internal;

public interface Marker4 {
}
