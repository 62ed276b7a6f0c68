package com.gardario.android.anywhere.agora.remotecontrol.models;

public class SpeakerVolumeBean {
    private float volume;

    public float getVolume() {
        return volume;
    }
}
