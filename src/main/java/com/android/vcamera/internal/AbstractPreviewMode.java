/*
 * Abstract BaseComponent subtype that declares nothing but a public no-argument constructor.
 */
package com.android.vcamera.internal;

public abstract class AbstractPreviewMode extends BaseComponent {
    public AbstractPreviewMode() {
    }
}
