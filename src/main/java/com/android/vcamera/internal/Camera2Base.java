/*
 * Abstract LensInfoCollector subtype adding a PreviewConfig event handler and a flush step.
 */
package com.android.vcamera.internal;

public abstract class Camera2Base extends LensInfoCollector {
    public abstract boolean handleEvent(PreviewConfig context);

    public abstract void flush();
}
