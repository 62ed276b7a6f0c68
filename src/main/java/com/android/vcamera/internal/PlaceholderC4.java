/*
 * An empty final class with only a public no-argument constructor.
 */
package com.android.vcamera.internal;

public final class PlaceholderC4
{
    public PlaceholderC4()
    {
    }
}
