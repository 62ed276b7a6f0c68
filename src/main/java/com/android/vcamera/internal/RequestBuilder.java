package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.ArrayList;

/**
 * One request being built by a RequestTemplate chain: parameters and surfaces go to the wrapped
 * camera2 builder, listeners are gathered, and build gives the request to submit.
 */
public class RequestBuilder {
    public final CaptureRequestBuilderWrapper requestWrapper;
    public final ArrayList<PlaybackEventListener> listeners = new ArrayList<>();

    public RequestBuilder(CaptureRequestBuilderWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    public void set(CaptureRequest.Key key, Object value) {
        requestWrapper.setRequestParameter(key, value);
    }

    public void addTargetSurface(Surface surface) {
        requestWrapper.addTarget(surface);
    }

    public void addOutputSurface(Surface surface) {
        requestWrapper.addTargetWithLog(surface);
    }

    public void addInputSurface(Surface surface) {
        requestWrapper.addPendingTarget(surface);
    }

    public void addListener(PlaybackEventListener listener) {
        listeners.add(listener);
    }

    /**
     * The listeners are called through one CompositeFrameListener, in the order they were added.
     */
    public CaptureConfig build() {
        return new CaptureConfig(requestWrapper, new CompositeFrameListener(listeners));
    }
}
