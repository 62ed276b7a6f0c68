package com.gardario.android.anywhere.agora.remotecontrol.models;

public class SwitchCameraBean {
    private int position;

    public int getPosition() {
        return position;
    }
}
