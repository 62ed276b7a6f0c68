/*
 * Exposes one shared HandlerThreads instance, created when the class initializes.
 */
package com.android.vcamera.internal;

public abstract class ConstantsHolder2 {
    public static final HandlerThreads defaultInstance = new HandlerThreads();
}
