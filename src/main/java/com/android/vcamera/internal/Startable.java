package com.android.vcamera.internal;

/**
 * Anything that can be started through a single start() call.
 */
public interface Startable {
    void start();
}
