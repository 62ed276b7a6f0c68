package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Adapts a single {@link AutoFocusTriggerHandler} to the {@link PlaybackEventListener}
 * interface by forwarding only the input-format event; all other callbacks are no-ops.
 */
public final class SurfaceListenerDelegate implements PlaybackEventListener {
    /**
     * Fixed at construction; it is the only target any callback reaches.
     */
    public final AutoFocusTriggerHandler delegate;

    public SurfaceListenerDelegate(AutoFocusTriggerHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onStreamEnded(CameraSessionHost host, int count) {
    }

    @Override
    public final void onFrameDropped(CameraSessionHost host, int count, long timestamp) {
    }

    @Override
    public final void onDecoderInitialized(CameraSessionHost host, CaptureRequestData request, CaptureFailureWrapper failure) {
    }

    /**
     * Delegates object equality to the wrapped handler.
     */
    @Override
    public final boolean equals(Object o) {
        // Compares the handler with another wrapper's handler.
        return this == o || (o instanceof SurfaceListenerDelegate && delegate.equals(((SurfaceListenerDelegate) o).delegate));
    }

    @Override
    public final void onFrameRendered(CameraSessionHost host, CaptureRequestData request, Surface surface, long timestamp) {
    }

    @Override
    public final void onVideoStarted(CameraSessionHost host, CaptureRequestData request, long first, long second) {
    }

    /**
     * Forwards the event's value to the wrapped handler.
     */
    @Override
    public final void onInputFormatChanged(CameraSessionHost host, CaptureRequestData request, CaptureCallback2 value) {
        // The only forwarding callback; host and request are dropped, so the handler sees just the
        // value.
        delegate.accept(value);
    }

    /**
     * Delegates the wrapped handler's hash code.
     */
    @Override
    public final int hashCode() {
        // Kept consistent with equals, which also defers to the handler.
        return delegate.hashCode();
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost host, CaptureRequestData request, CaptureResultWrapper result) {
    }
}
