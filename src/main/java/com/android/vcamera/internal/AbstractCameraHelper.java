/*
 * Declares a final subclass of CameraHelperBase that adds no members.
 */
package com.android.vcamera.internal;

public final class AbstractCameraHelper extends CameraHelperBase {
}
