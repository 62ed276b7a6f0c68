/*
 * Interface for a component that processes camera Images with a request controller and a result
 * callback. It also hands out images and exposes its id, name, session, config and input and
 * output maps, and it can be closed or released.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.util.HashMap;

public interface ImageProcessor {
    String getId();

    InputStreamConfiguration getSession();

    void processImage(Image image, CameraRequestController builder, ResultCallback7 callback);

    Image acquireImage();

    void close() throws InterruptedException;

    DummyDeviceListener getConfig();

    HashMap getInputs();

    HashMap getOutputs();

    String getName();

    void release();
}
