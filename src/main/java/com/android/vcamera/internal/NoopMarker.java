/*
 * Empty final class with no members or behavior.
 */
package com.android.vcamera.internal;

public final class NoopMarker
{
}
