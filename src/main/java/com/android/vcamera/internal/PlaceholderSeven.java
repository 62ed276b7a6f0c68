/*
 * Empty final class that declares no members and cannot be subclassed.
 */
package com.android.vcamera.internal;

public final class PlaceholderSeven {
}
