/*
 * Holds one shared CameraCommandExecutor, created when the class is first initialized.
 */
package com.android.vcamera.internal;

public abstract class PipelineHolder {
    public static final CameraCommandExecutor instance = new CameraCommandExecutor();
}
