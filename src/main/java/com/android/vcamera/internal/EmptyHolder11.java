/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.android.vcamera.internal;

public final class EmptyHolder11
{
}
