package com.gardario.android.anywhere.agora.remotecontrol.models;

public class FocusDistanceBean {
    private float distance;

    public float getDistance() {
        return distance;
    }
}
