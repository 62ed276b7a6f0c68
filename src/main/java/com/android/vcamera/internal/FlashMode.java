/*
 * Lists four flash modes: off, on, automatic and torch.
 */
package com.android.vcamera.internal;

public enum FlashMode {
    OFF,
    ON,
    AUTO,
    TORCH;
}
