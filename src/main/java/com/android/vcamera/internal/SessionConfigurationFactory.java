/*
 * Static helper that builds an Android SessionConfiguration from a session type, output
 * configurations, callback executor and state callback, passing each argument straight through.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;
import java.util.concurrent.Executor;

public final class SessionConfigurationFactory {
    public static SessionConfiguration createSessionConfig(int sessionType, List outputConfigs, Executor executor, CameraCaptureSession.StateCallback stateCallback) {
        return new SessionConfiguration(sessionType, outputConfigs, executor, stateCallback);
    }
}
