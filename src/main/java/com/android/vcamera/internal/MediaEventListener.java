/*
 * Receives media stream events: format changes that carry video and audio parameters and codec
 * config bytes, encoded frames with a key-frame flag, raw packets, errors and the end of the
 * stream.
 */
package com.android.vcamera.internal;

public interface MediaEventListener {
    void onEnd();

    void onError(String message);

    void onFormatChanged(int width, int height, int format, double frameRate, String mimeType, String codecName, int sampleRate, int channelCount, byte[] codecConfig, int profile);

    void onFrame(byte[] data, int size, long timestampUs, boolean keyFrame);

    void onPacket(byte[] data, int size, long timestampUs);
}
