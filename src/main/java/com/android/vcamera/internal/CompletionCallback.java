/*
 * Single-method callback that signals completion, with no arguments or result.
 */
package com.android.vcamera.internal;

public interface CompletionCallback {

    void onComplete();

}
