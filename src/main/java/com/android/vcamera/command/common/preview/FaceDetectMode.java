package com.android.vcamera.command.common.preview;

/**
 * NONE stands for a device reporting only OFF; FaceDetectCommand never requests it.
 */
public enum FaceDetectMode {
    NONE,
    SIMPLE,
    FULL
}
