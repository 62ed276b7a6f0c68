/*
 * Contract for supplying auto-exposure and auto-focus metering regions for camera requests, given
 * a sensor rectangle.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;

public interface MeteringRectangleProvider {

  MeteringRectangle[] getAeRegions(Rect sensorRect);

  MeteringRectangle[] getAfRegions(Rect sensorRect);
}
