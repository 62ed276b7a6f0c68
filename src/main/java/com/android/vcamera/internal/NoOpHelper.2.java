/*
 * Holds one static method whose body is empty.
 */
package com.android.vcamera.internal;

public final class NoOpHelper
{
    public static void noop()
    {
    }
}
