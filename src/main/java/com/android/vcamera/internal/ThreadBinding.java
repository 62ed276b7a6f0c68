/*
 * Immutable holder tying together a name, a VModeInfo callback, a channel handler and an Android
 * Handler; the constructor takes a CameraDeviceCallback and stores it as the channel.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class ThreadBinding {

    public final String name;

    public final VModeInfo callback;

    public final ChannelHandler channel;

    public final Handler handler;

    public ThreadBinding(String name, VModeInfo callback, CameraDeviceCallback channel,
            Handler handler) {
        this.name = name;
        this.callback = callback;
        this.channel = channel;
        this.handler = handler;
    }
}
