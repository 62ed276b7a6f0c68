package com.android.vcamera.internal;

/**
 * Answers to camera units, and the pending states while a unit waits for one.
 */
public enum CallbackType {
    opened,
    closed,
    error,
    disconnected,
    sessionCreated,
    sessionFailed,
    pendingOpen,
    pendingClose,
    pendingCreateSession
}
