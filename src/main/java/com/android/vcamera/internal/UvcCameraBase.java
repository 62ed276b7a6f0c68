/*
 * Declares an abstract subclass of BaseComponent that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class UvcCameraBase extends BaseComponent  {

}
