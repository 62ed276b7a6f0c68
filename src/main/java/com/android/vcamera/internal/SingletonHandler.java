/*
 * Lazily created shared Handler.Callback whose handleMessage returns false for every message, so a
 * Handler using it falls back to its own handleMessage; its four public fields are left for other
 * code to set.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.os.Message;

public final class SingletonHandler implements Handler.Callback {
    public static volatile SingletonHandler instance;
    public DeviceCallbackProxy dispatcher;
    public CameraCallbackHolder scheduler;
    public Object firstTarget;
    public Object secondTarget;

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }

    public static SingletonHandler getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance.
        if (instance == null) {
            synchronized (SingletonHandler.class) {
                if (instance == null) {
                    instance = new SingletonHandler();
                }
            }
        }
        return instance;
    }
}
