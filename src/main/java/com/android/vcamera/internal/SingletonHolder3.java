package com.android.vcamera.internal;

public final class SingletonHolder3 {
    /**
     * Volatile, so a write to instance is seen by other threads.
     */
    public static volatile SingletonHolder3 instance;
}
