package com.android.vcamera.internal;

/**
 * Declares a single no-argument, no-result execute operation for implementers.
 */
public interface Executable {

    void execute();
}
