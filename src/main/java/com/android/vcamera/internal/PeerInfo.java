package com.android.vcamera.internal;

/**
 * A peer of the voice call lists: its name and peer id, whether it is a call (type 1) or one to
 * add, its call state (1 connected) and duration, and whether it is picked for a call.
 */
public class PeerInfo {
    private String peerId;
    private String peerName;
    private int type;
    private int state;
    private int duration;
    private int selectedState;

    public String getPeerId() {
        return peerId;
    }

    public String getPeerName() {
        return peerName;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
}
