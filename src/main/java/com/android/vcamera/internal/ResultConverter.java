package com.android.vcamera.internal;

/**
 * Declares the single conversion step from an untyped input to a CameraFrame.
 */
public abstract class ResultConverter {
   public abstract CameraFrame convert(Object input);
}
