/*
 * Callback with one method that receives each message as a string.
 */
package com.android.vcamera.internal;

public interface MessageListener2 {

    void onMessage(String message);
}
