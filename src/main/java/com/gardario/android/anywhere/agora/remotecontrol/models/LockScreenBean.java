package com.gardario.android.anywhere.agora.remotecontrol.models;

public class LockScreenBean {
    private int lock;

    public int getLock() {
        return lock;
    }
}
