package com.android.vcamera.internal;

/**
 * No-argument, no-result callback, usable as a lambda target.
 */
public interface Action2 {
    void run();
}
