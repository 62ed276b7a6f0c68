/*
 * An empty final class with only a public no-argument constructor.
 */
package com.android.vcamera.internal;

public final class PlaceholderA5
{
    public PlaceholderA5()
    {
    }
}
