/*
 * Callback for frame delivery and lifecycle events; every method has an empty default, so
 * implementers override only the events they handle.
 */
package com.android.vcamera.internal;

import java.util.List;

public interface FrameListener {
    default void onFrame(ConnectionState frame) {
    }

    default void onError(String message) {
    }

    default void onClosed() {
    }

    default void onFramesReady(List<ConnectionState> frames) {
    }

    default void onStart2() {
    }

    default void onStop2() {
    }

    default void onPause2() {
    }

    default void onResume2() {
    }

    default void onReset() {
    }

}
