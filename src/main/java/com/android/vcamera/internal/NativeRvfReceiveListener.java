package com.android.vcamera.internal;

/**
 * Frame and data callbacks share the same pts and duration parameters.
 */
public interface NativeRvfReceiveListener {
    public void onFrameReceived(byte[] byteBuffer, double pts, double duration);
    public void onSizeChanged(int width,int height, int cropWidth, int cropHeight);
    public void onDataReceived(byte[] bytes,double pts, double duration);
}
