/*
 * Reports either success with a path, or failure with a code and message.
 */
package com.android.vcamera.internal;

public interface ResultCallback4 {
    void onSuccess(String path);

    void onError(int code, String msg);
}
