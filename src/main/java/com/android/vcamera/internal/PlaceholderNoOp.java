/*
 * Declares a final SessionCallback implementation that adds no members of its own.
 */
package com.android.vcamera.internal;

public final class PlaceholderNoOp implements SessionCallback {
}
