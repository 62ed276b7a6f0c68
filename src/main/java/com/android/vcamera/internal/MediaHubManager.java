package com.android.vcamera.internal;

import io.agora.rtc2.RtcEngineEx;

/**
 * Return video over the party-line engine: it shares the engine AgoraManager creates.
 */
public class MediaHubManager {
    private static final MediaHubManager INSTANCE = new MediaHubManager();

    private RtcEngineEx engine;

    private MediaHubManager() {
    }

    public static MediaHubManager getInstance() {
        return INSTANCE;
    }

    public void setEngine(RtcEngineEx engine) {
        this.engine = engine;
    }
}
