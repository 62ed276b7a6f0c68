package com.android.vcamera.internal;

/**
 * Package-private interface with no methods, usable only as a type.
 */
interface Marker {
}
