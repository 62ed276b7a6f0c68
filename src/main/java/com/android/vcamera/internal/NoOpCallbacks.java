/*
 * Implements FrameCallbackListener with every method left empty, so passing it where a listener is
 * required turns all notifications into no-ops.
 */
package com.android.vcamera.internal;

/**
 * FrameCallbackListener 的空实现
 */
public class NoOpCallbacks implements FrameCallbackListener {
    @Override
    public void select(int index) {
    }

    @Override
    public void setFloatParam(int index, float value) {

    }

    @Override
    public void setEnabled(int index, boolean enabled) {
    }

    @Override
    public void setVisible(int index, boolean visible) {
    }

    @Override
    public void start() {
    }

    @Override
    public void setFlag(int index, boolean flag) {
    }

    @Override
    public void setBoolParam(int index, boolean enabled) {

    }

    @Override
    public void setRange(int left, int right, boolean aligned) {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setValues(int[] values) {
    }

    @Override
    public int getValue(int index) {
        // This is the only method with a result, and it answers -1 for every index.
        return -1;
    }

    @Override
    public void stop() {
    }

    @Override
    public void flush() {
    }

}
