/*
 * Abstract BaseComponent subtype with nothing beyond a public no-argument constructor.
 */
package com.android.vcamera.internal;

public abstract class AbstractCaptureMode extends BaseComponent {
    public AbstractCaptureMode() {
    }
}
