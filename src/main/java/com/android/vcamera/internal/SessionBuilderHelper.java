/*
 * Provides a single static method that takes nothing and does nothing.
 */
package com.android.vcamera.internal;

public final class SessionBuilderHelper
{

    /**
     * Empty do nothing.
     */
    public static void doNothing()
    {
    }
}
