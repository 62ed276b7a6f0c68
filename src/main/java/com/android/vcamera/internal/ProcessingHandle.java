/*
 * Handle exposing a stop action and a read of an integer status.
 */
package com.android.vcamera.internal;

public interface ProcessingHandle {

    void stop();

    int getStatus();
}
