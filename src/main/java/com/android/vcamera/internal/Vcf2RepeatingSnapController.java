/*
 * Runs a repeating-snap capture on a single request. createProcessor builds a SnapCaptureHandler
 * and prepare keeps the capture template. onCapturePrepared binds the handler to a HalPeer, wraps
 * the peer's target in a dynamic proxy used as the listener, and submits the request as a
 * one-element burst. Frame results carry only the handler's current sensor timestamp.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Vcf2RepeatingSnapController extends ThumbnailSnapController2 {
    /**
     * Always true, so the single-request check in onCapturePrepared never runs.
     */
    private static final boolean assertionsDisabled = true;
    public PlaybackEventListener snapListener;
    public RequestTemplate requestSession;

    @Override
    public final FrameBuffers takeRepeatingFrame() {
        // Each call builds a new FrameBuffers from the sensor timestamp read at call time.
        long sensorTimestamp = this.snapHandler.getSensorTimestamp();
        FrameBuffers frameBuffers = new FrameBuffers();
        frameBuffers.setBufferTimestamps(sensorTimestamp);
        return frameBuffers;
    }

    /**
     * Returns at once with the same data as takeRepeatingFrame; timeUnit is ignored.
     */
    @Override
    public final FrameBuffers getResult(TimeUnit timeUnit) {
        long sensorTimestamp = this.snapHandler.getSensorTimestamp();
        FrameBuffers frameBuffers = new FrameBuffers();
        frameBuffers.setBufferTimestamps(sensorTimestamp);
        return frameBuffers;
    }

    @Override
    public final void createProcessor() {
        // Must run before onCapturePrepared, which binds this request to the HalPeer.
        this.snapHandler = new SnapCaptureHandler(this.captureId, this.requestCount, 0);
        this.snapHandler.callback = this.captureCallback;
    }

    @Override
    public final void prepare(CaptureState state) {
        super.prepare(state);
        // onCapturePrepared and abort both use requestSession, so prepare has to run before either
        // of them.
        this.requestSession = state.captureTemplate;
    }

    @Override
    public final void onCapturePrepared() {
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "create HalPeer");
        SnapPeerHost peerHost = new SnapPeerHost(this);
        HalPeer halPeer = new HalPeer(peerHost);
        halPeer.bind(this.snapHandler);
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "snapPeer connect");
        Object target = halPeer.getTarget();
        // The proxy implements every interface of the target's class and routes calls through
        // PeerInvocationHandler; the cast works only if one of them is PlaybackEventListener.
        this.snapListener = (PlaybackEventListener) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new PeerInvocationHandler(halPeer, target));
        if (!assertionsDisabled && this.requests.size() != 1) {
            throw new AssertionError();
        }
        // Only the first entry of requests is submitted.
        CaptureRequestData request = (CaptureRequestData) this.requests.get(0);
        this.sessionHost.captureBurst(List.of(request), this.snapListener);
        // Also added to the template's listeners; abort removes it from there.
        this.requestSession.listeners.add(this.snapListener);
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "vifCaptureBurst");
    }

    @Override
    public final void abort() {
        this.requestSession.listeners.remove(this.snapListener);
    }
}
