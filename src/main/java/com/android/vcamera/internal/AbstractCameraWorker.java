/*
 * Empty abstract subclass of BaseComponent that adds no members or behaviour.
 */
package com.android.vcamera.internal;

public abstract class AbstractCameraWorker extends BaseComponent {
}
