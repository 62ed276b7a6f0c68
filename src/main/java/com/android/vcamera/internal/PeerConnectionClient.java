package com.android.vcamera.internal;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/** Signaling client for a peer connection. */
public interface PeerConnectionClient {
  void connect(SignalingParams params);

  void setLocalDescription(SessionDescription sdp);

  void setRemoteDescription(SessionDescription sdp);

  void addIceCandidate(IceCandidate candidate);

  void addRemoteIceCandidates(IceCandidate[] candidates);

  void disconnect();

  /** Struct holding the signaling parameters. */
  class SignalingParams {
    public final String serverUrl;
    public final String authToken;
    public final boolean useSsl;

    /**
     * The constructor does no checks, so any string may be null. The fields cannot be reassigned
     * after construction.
     */
    public SignalingParams(String serverUrl, String authToken, boolean useSsl) {
      this.serverUrl = serverUrl;
      this.authToken = authToken;
      this.useSsl = useSsl;
    }
  }

  /**
   * Struct holding the connection parameters of a room.
   */
  class RoomConnectionParams {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final String roomId;
    public final String roomUrl;
    public final String clientId;
    public final SessionDescription offerSdp;
    public final List<IceCandidate> queuedRemoteCandidates;

    /**
     * Both lists are stored as given, not copied, so a caller that changes a list after
     * construction changes these parameters too.
     */
    public RoomConnectionParams(List<PeerConnection.IceServer> iceServers, boolean initiator,
        String roomId, String roomUrl, String clientId, SessionDescription offerSdp,
        List<IceCandidate> queuedRemoteCandidates) {
      this.iceServers = iceServers;
      this.initiator = initiator;
      this.roomId = roomId;
      this.roomUrl = roomUrl;
      this.clientId = clientId;
      this.offerSdp = offerSdp;
      this.queuedRemoteCandidates = queuedRemoteCandidates;
    }
  }

  /** Callback interface for messages delivered on peer connection events. */
  interface Events {
    /**
     * Delivers the room parameters, including any remote ICE candidates queued in
     * queuedRemoteCandidates.
     */
    void onParamsReceived(RoomConnectionParams conParams);

    /**
     * Callback fired once remote SDP is received.
     */
    void onRemoteDescription(SessionDescription sdp);

    /**
     * Callback fired once an Ice candidate is received.
     */
    void onIceCandidate(IceCandidate candidate);

    /**
     * Callback fired once ICE candidates are removed.
     */
    void onIceCandidatesRemoved(IceCandidate[] candidates);

    /**
     * Callback fired once the connection is established.
     */
    void onConnected();

    /**
     * Callback fired once an error happens.
     */
    void onError(String error);
  }
}
