/*
 * Receives video and audio frames as byte arrays with timestamps and durations, plus changes to
 * the stream's format.
 */
package com.android.vcamera.internal;

public interface NativeRvfReceiveListener {
    public void onVideoFrame(byte[] byteBuffer, double pts, double duration);
    public void onResolutionChanged(int width,int height, int channel, int sampleRate);
    public void onAudioFrame(byte[] bytes,double pts, double duration);
}
