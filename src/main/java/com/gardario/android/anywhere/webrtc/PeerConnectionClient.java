package com.gardario.android.anywhere.webrtc;

import android.content.Context;

import com.android.vcamera.internal.PeerClient;

import org.webrtc.PeerConnectionFactory;

/**
 * The one peer connection of the in-call screen, answering the peer that called.
 */
public class PeerConnectionClient extends PeerClient {
    private static final PeerConnectionClient instance = new PeerConnectionClient();

    private PeerConnectionParameters peerConnectionParameters;

    /**
     * Settings of a call, as the in-call screen passes them.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final boolean useCamera2;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean captureToTexture;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                boolean useCamera2, int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                String videoCodec, boolean videoCodecHwAcceleration, boolean captureToTexture,
                int audioStartBitrate, String audioCodec, boolean noAudioProcessing, boolean aecDump,
                boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                boolean disableBuiltInNS, boolean enableLevelControl) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.useCamera2 = useCamera2;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.captureToTexture = captureToTexture;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
        }
    }

    private PeerConnectionClient() {
        super(null);
    }

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    /**
     * Takes the call settings and the observer of the connection events, and creates the shared
     * factory if no client has yet.
     */
    public void init(Context context, PeerConnectionParameters peerConnectionParameters, PeerClient.Observer events) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.observer = events;
        if (getPeerConnectionFactory() == null) {
            getFactoryHelper().initFactory(new PeerConnectionFactory.Options());
        }
    }
}
