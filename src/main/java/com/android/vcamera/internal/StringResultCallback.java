/*
 * Callback interface with one string-carrying method for failure and one for a result.
 */
package com.android.vcamera.internal;

public interface StringResultCallback {
    void onFailure(String str);

    void onResult(String str);
}
