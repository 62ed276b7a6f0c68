/*
 * Callback that receives a byte array once a buffer is available.
 */
package com.android.vcamera.internal;

public interface ByteArrayCallback {
   void onBufferAvailable(byte[] data);
}
