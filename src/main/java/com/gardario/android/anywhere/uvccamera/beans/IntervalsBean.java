package com.gardario.android.anywhere.uvccamera.beans;

/**
 * One frame interval of a size, as frames per second.
 */
public class IntervalsBean {
    private int fps;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public String toString() {
        return "IntervalsBean{fps=" + fps + '}';
    }
}
