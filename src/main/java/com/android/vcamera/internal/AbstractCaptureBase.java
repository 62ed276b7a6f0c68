/*
 * Abstract subclass of BaseComponent that adds only a public no-argument constructor.
 */
package com.android.vcamera.internal;

public abstract class AbstractCaptureBase extends BaseComponent {

    public AbstractCaptureBase() {
    }

}
