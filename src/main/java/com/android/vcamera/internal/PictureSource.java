package com.android.vcamera.internal;

/**
 * A source that delivers whole decoded pictures, such as the drone's video stream.
 */
public interface PictureSource {

    interface Callback {
        void onPictureDataReceived(byte[] data, long timestamp, int width, int height);
    }
}
