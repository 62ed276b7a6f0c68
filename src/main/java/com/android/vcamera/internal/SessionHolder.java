/*
 * Immutable holder tying a session id to a VModeInfo, a ChannelHandler callback and an Android
 * Handler; callers read the public fields directly.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class SessionHolder {
    public final String sessionId;
    public final ChannelHandler callback;
    public final Handler handler;
    public final VModeInfo dispatcher;

    /**
     * All fields are final and set only here.
     */
    public SessionHolder(String sessionId,
                         VModeInfo dispatcher,
                         ChannelHandler callback,
                         Handler handler) {
        this.sessionId = sessionId;
        this.callback = callback;
        this.handler = handler;
        this.dispatcher = dispatcher;
    }
}
