package com.android.vcamera.command.common.preview;

/**
 * NONE stands for a device reporting only OFF; FaceDetectCommand then requests OFF.
 */
public enum FaceDetectMode {
    NONE,
    SIMPLE,
    FULL
}
