/*
 * Declares an empty final class that has no fields or methods.
 */
package com.android.vcamera.internal;

public final class EmptyExploreHolder {
}
