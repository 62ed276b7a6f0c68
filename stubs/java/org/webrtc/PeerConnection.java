// Stand-in for org.webrtc.PeerConnection (the app's patched WebRTC build, whose engine needs its native library and
// the network). It runs the offer/answer exchange for real: descriptions are made, set and reported on the
// connection's own signalling thread, a local host candidate is gathered once the local description is set, and ICE
// reports CHECKING then CONNECTED once both descriptions are set. No media flows.
package org.webrtc;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);
    }

    private static int nextPort = 50000;

    private final List<IceServer> iceServers;
    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private final int localPort;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceCandidate localCandidate;
    private IceCandidate remoteCandidate;
    private boolean hasAudioTrack;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers;
        this.observer = observer;
        synchronized (PeerConnection.class) {
            localPort = nextPort++;
        }
    }

    private String makeSdp() {
        return "v=0\r\n"
                + "o=- " + localPort + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=mid:0\r\n"
                + (hasAudioTrack ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                + "a=rtpmap:111 opus/48000/2\r\n";
    }

    private void setIceConnectionState(IceConnectionState state) {
        iceConnectionState = state;
        if (state == IceConnectionState.CONNECTED) {
            if (hasAudioTrack) {
                org.webrtc.audio.WebRtcAudioRecord.onRecordingStarted();
            }
        }
        observer.onIceConnectionChange(state);
    }

    private void connectIfReady() {
        if (localDescription != null && remoteDescription != null && iceConnectionState == IceConnectionState.NEW) {
            setIceConnectionState(IceConnectionState.CHECKING);
            setIceConnectionState(IceConnectionState.CONNECTED);
        }
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> sdpObserver.onCreateSuccess(
                new SessionDescription(SessionDescription.Type.OFFER, makeSdp())));
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, makeSdp()));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(() -> {
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (localCandidate == null) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                localCandidate = new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + localPort + " typ host");
                observer.onIceCandidate(localCandidate);
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            connectIfReady();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(() -> {
            remoteDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    public boolean addIceCandidate(final IceCandidate candidate) {
        signalingThread.execute(() -> remoteCandidate = candidate);
        return true;
    }

    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        hasAudioTrack = track instanceof AudioTrack;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    /**
     * Reports the selected candidate pair as the legacy "googComponent" and "googCandidatePair"
     * reports, from the candidates this connection gathered and was given.
     */
    public boolean getStats(final StatsObserver statsObserver, MediaStreamTrack track) {
        signalingThread.execute(() -> {
            if (localCandidate == null || remoteCandidate == null) {
                statsObserver.onComplete(new StatsReport[0]);
                return;
            }
            String[] local = localCandidate.sdp.split(" ");
            String[] remote = remoteCandidate.sdp.split(" ");
            StatsReport component = new StatsReport("Channel-audio-1", "googComponent", new StatsReport.Value[]{
                    new StatsReport.Value("selectedCandidatePairId", "Conn-audio-1-0")});
            StatsReport pair = new StatsReport("Conn-audio-1-0", "googCandidatePair", new StatsReport.Value[]{
                    new StatsReport.Value("googLocalAddress", local[4] + ":" + local[5]),
                    new StatsReport.Value("googLocalCandidateType", local.length > 7 ? local[7] : ""),
                    new StatsReport.Value("googRemoteAddress", remote.length > 5 ? remote[4] + ":" + remote[5] : ""),
                    new StatsReport.Value("googRemoteCandidateType", remote.length > 7 ? remote[7] : "")});
            statsObserver.onComplete(new StatsReport[]{component, pair});
        });
        return true;
    }

    public void close() {
        signalingThread.execute(() -> {
            if (iceConnectionState == IceConnectionState.CLOSED) {
                return;
            }
            boolean wasConnected = iceConnectionState == IceConnectionState.CONNECTED;
            setIceConnectionState(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
            if (wasConnected && hasAudioTrack) {
                org.webrtc.audio.WebRtcAudioRecord.onRecordingStopped();
            }
        });
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }
}
