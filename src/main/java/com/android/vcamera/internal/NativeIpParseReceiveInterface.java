package com.android.vcamera.internal;

/**
 * Receives the IP stream parse callbacks of TVUEngine: media info, audio and data frames, a parse
 * error and the end of parsing.
 */
public interface NativeIpParseReceiveInterface {
    void onMediaInfo(int duration, int width, int height, double frameRate, String videoCodec, String audioCodec,
                     int sampleRate, int channelCount, byte[] configInfo, int rotation);

    void onAudioFrame(byte[] data, int offset, int size);

    void onDataFrame(byte[] data, int offset, int size, boolean keyFrame, String tags);

    void onParseError(String error);

    void onParseEnd();
}
