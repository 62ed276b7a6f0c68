/*
 * Callback interface that receives each ReprocessFrame through onMessage.
 */
package com.android.vcamera.internal;

public interface MessageListener {

    void onMessage(ReprocessFrame frame);
}
