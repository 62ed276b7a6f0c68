package com.android.vcamera.internal;

import java.util.Collections;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;

/**
 * WebRTC voice connection to one peer of a call. Its local descriptions and ICE candidates go to
 * the Observer, which signals them to the peer; the peer's arrive through setRemoteDescription and
 * addRemoteIceCandidate. Clients are registered in the WebRtcPeerManager maps.
 */
public class PeerClient {
    private static final String TAG = "TVUPeerClient";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String STREAM_ID = "ARDAMS";

    private static PeerConnectionFactory peerConnectionFactory;
    private static final FactoryHelper factoryHelper = new FactoryHelper();

    /**
     * Events of a client's connection, delivered on the WebRTC signalling thread.
     */
    public interface Observer {
        void onLocalDescription(SessionDescription sdp, PeerConnection pc);

        void onIceCandidate(IceCandidate candidate, PeerConnection pc);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(org.webrtc.RTCStatsReport report);

        void onPeerConnectionError(String error);
    }

    /**
     * Creates the factory that all clients share.
     */
    public static class FactoryHelper {
        public void initFactory(PeerConnectionFactory.Options options) {
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
        }
    }

    protected Observer observer;
    private PeerConnection peerConnection;
    private PeerConnection.IceConnectionState iceConnectionState;
    private PeerConnection.IceGatheringState iceGatheringState;

    private final PeerConnection.Observer connectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logger3.debug(TAG, "onSignalingChange: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Logger3.debug(TAG, "onIceConnectionChange: " + newState);
            iceConnectionState = newState;
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                observer.onIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                observer.onIceDisconnected();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                observer.onPeerConnectionError("ICE connection failed.");
            } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
                observer.onPeerConnectionClosed();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            iceGatheringState = newState;
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            observer.onIceCandidate(candidate, peerConnection);
        }
    };

    /**
     * Sets each description it creates as local one, then hands it to the observer.
     */
    private final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            peerConnection.setLocalDescription(this, sdp);
            observer.onLocalDescription(sdp, peerConnection);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            observer.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            observer.onPeerConnectionError("setSDP error: " + error);
        }
    };

    protected PeerClient(Observer observer) {
        this.observer = observer;
    }

    public static PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public static FactoryHelper getFactoryHelper() {
        return factoryHelper;
    }

    /**
     * A new client for peerName, registered under that name; its events go to WebRtcCallHandler.
     */
    public static PeerClient createClient(String peerName) {
        PeerClient client = new PeerClient(WebRtcCallHandler.getInstance());
        WebRtcPeerManager.peerClients.put(peerName, client);
        WebRtcPeerManager.clientNames.put(client, peerName);
        return client;
    }

    /**
     * Creates the connection with the room's ICE servers and the microphone track. Voice calls draw
     * no video, so the EGL context and the two sinks may be null.
     */
    public void connect(EglBase.Context renderEglContext, VideoSink localRender, VideoSink remoteRender,
                        PeerConnectionClient.RoomConnectionParams params) {
        peerConnection = peerConnectionFactory.createPeerConnection(params.iceServers, connectionObserver);
        peerConnection.addTrack(peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID,
                peerConnectionFactory.createAudioSource(new MediaConstraints())), Collections.singletonList(STREAM_ID));
        WebRtcPeerManager.connectionClients.put(peerConnection, this);
        WebRtcPeerManager.connections.put(this, peerConnection);
        Logger3.debug(TAG, "connect: peerConnection created");
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    /**
     * "IceConnectionState:" followed by the state, e.g. "IceConnectionState:CONNECTED"; null
     * before the first change.
     */
    public String getIceConnectionState() {
        return iceConnectionState == null ? null : "IceConnectionState:" + iceConnectionState;
    }

    /**
     * "IceGatheringState:" followed by the state, e.g. "IceGatheringState:COMPLETE"; null before
     * gathering starts.
     */
    public String getSecondaryStateText() {
        return iceGatheringState == null ? null : "IceGatheringState:" + iceGatheringState;
    }

    public void createOffer() {
        if (peerConnection != null) {
            peerConnection.createOffer(sdpObserver, new MediaConstraints());
        }
    }

    public void createAnswer() {
        if (peerConnection != null) {
            peerConnection.createAnswer(sdpObserver, new MediaConstraints());
        }
    }

    public void setRemoteDescription(SessionDescription sdp) {
        if (peerConnection != null) {
            peerConnection.setRemoteDescription(sdpObserver, sdp);
        }
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        PeerConnection connection = peerConnection;
        if (connection != null) {
            connection.addIceCandidate(candidate);
        }
    }

    public void close() {
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }
}
