package com.android.vcamera.internal;

/**
 * Entry point of one source: takes its frames and passes them to the source's resource. The state
 * is the wall-clock time in ms of the last frame taken, 0 before the first.
 */
public class BaseDataSink {

    protected final BaseResource nextSink;
    private volatile long lastFrameTime = 0L;

    public BaseDataSink(BaseResource nextSink) {
        this.nextSink = nextSink;
    }

    public void accept(MediaPacket.RawFrame frame) {
        lastFrameTime = System.currentTimeMillis();
        onReceiveData(frame);
    }

    public void onReceiveData(MediaPacket.RawFrame frame) {
        nextSink.onFrame(frame);
    }

    public long getState() {
        return lastFrameTime;
    }
}
