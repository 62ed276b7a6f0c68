/*
 * Single shared instance exposing four public mutable executor fields; nothing here assigns them,
 * so they stay null until other code sets them.
 */
package com.android.vcamera.internal;

public final class CameraStateHolder {
    public static final CameraStateHolder instance = new CameraStateHolder();
    public NamedThreadPool stateDriver;
    public AlgoCommandExecutor secondaryState;
    public AlgoCommandExecutor tertiaryState;
    public SingleThreadExecutor primaryState;
}
