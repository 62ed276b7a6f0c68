/*
 * Empty abstract subclass of BaseComponent with no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class AbstractCameraHelper2 extends BaseComponent {


}
