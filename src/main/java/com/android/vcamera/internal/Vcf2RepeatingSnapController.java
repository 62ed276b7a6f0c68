package com.android.vcamera.internal;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

public final class Vcf2RepeatingSnapController extends ThumbnailSnapController2 {
    /**
     * Always true, so the single-request check in startSnap never runs.
     */
    private static final boolean assertionsDisabled = true;
    public PlaybackEventListener snapListener;
    public RequestTemplate requestSession;

    /**
     * Returns a fresh FrameBuffers stamped with the repeating request's timestamp.
     */
    @Override
    public final FrameBuffers currentFrameBuffers() {
        long j = this.repeatingRequest.getTimestamp();
        FrameBuffers frameBuffers = new FrameBuffers();
        frameBuffers.setBufferTimestamps(j);
        return frameBuffers;
    }

    /**
     * Returns at once with the same data as currentFrameBuffers; timeUnit is ignored.
     */
    @Override
    public final FrameBuffers awaitFrameBuffers(TimeUnit timeUnit) {
        long j = this.repeatingRequest.getTimestamp();
        FrameBuffers frameBuffers = new FrameBuffers();
        frameBuffers.setBufferTimestamps(j);
        return frameBuffers;
    }

    @Override
    public final void prepareRequest() {
        // Must run before startSnap, which binds this request to the HalPeer.
        this.repeatingRequest = new RepeatingRequest(this.id);
        this.repeatingRequest.callback = this.callback;
    }

    @Override
    public final void bindState(CaptureState state) {
        super.bindState(state);
        this.requestSession = state.requestTemplate;
    }

    @Override
    public final void startSnap() {
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "create HalPeer");
        SnapPeerHost peerHost = new SnapPeerHost(this);
        HalPeer halPeer = new HalPeer(peerHost);
        halPeer.bind(this.repeatingRequest);
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "snapPeer connect");
        Object target = halPeer.getTarget();
        // The listener is a dynamic proxy over every interface the peer's target implements, and
        // its calls go through PeerInvocationHandler.
        this.snapListener = (PlaybackEventListener) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new PeerInvocationHandler(halPeer, target));
        if (!assertionsDisabled && this.requests.size() != 1) {
            throw new AssertionError();
        }
        // Only the first request is captured.
        CaptureRequestData request = (CaptureRequestData) this.requests.get(0);
        this.session.capture(request, this.snapListener);
        // Also added to the template's listeners; stopSnap removes it from there.
        this.requestSession.listeners.add(this.snapListener);
        VCameraLog.logDebug("Vcf2RepeatingSnapController", "vifCaptureBurst");
    }

    @Override
    public final void stopSnap() {
        this.requestSession.listeners.remove(this.snapListener);
    }
}
