package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub channel that PartylineManager joined: its token and id, the uid this device uses in it
 * (the index), the uids known to be in it (the keys) and this device's role there (the type, 1 for
 * broadcaster, 2 for audience; joins start as audience).
 */
public class ParamConfig {
    private final String token;
    private final String name;
    private final int index;
    private final List<Integer> keys = new ArrayList<>();
    private int type = 2;

    public ParamConfig(String token, String name, int index) {
        this.token = token;
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public List<Integer> getKeys() {
        return keys;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
