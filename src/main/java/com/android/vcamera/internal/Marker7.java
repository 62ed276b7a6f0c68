/*
 * Package-private interface with no members of its own.
 */
package com.android.vcamera.internal;

interface Marker7 {
}
