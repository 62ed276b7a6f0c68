/*
 * Turns a touch position inside the preview bounds into normalized focus coordinates and stores a
 * metering point built from them. It reads the viewport from the provider, then pads the bounds on
 * one axis to match the viewport's shape. It normalizes the touch against the padded size, writes
 * the point into controller.requestValue.value, and optionally zeroes
 * controller.requestFlag.value.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;

/**
 * Task to set proper focus point.
 */

public final class FocusPointTask implements Runnable {
    public final CameraSessionState controller;
    public final ProcessorHolder viewportProvider;
    public final Rect bounds;

    public final float touchX;
    public final float touchY;
    public final boolean resetFocus;

    public FocusPointTask(CameraSessionState controller,
                   ProcessorHolder viewportProvider,
                   Rect bounds,
                   float touchX,
                   float touchY,
                   boolean needResetFocus) {
        this.controller = controller;
        this.viewportProvider = viewportProvider;
        this.bounds = bounds;
        this.touchX = touchX;
        this.touchY = touchY;
        this.resetFocus = needResetFocus;
    }

    @Override
    public final void run() {
        Rect viewPort = this.viewportProvider.get();
        // Expands preview to fit viewport vertically or horizontally.
        int paddingHor = 0;
        int paddingVer = 0;
        int viewPortHeight = viewPort.height();
        int viewPortWidth = viewPort.width();
        // Cross-multiplied comparison of viewport height/width against bounds width/height, which
        // picks the axis to pad. For example, viewport 1440x1080 and bounds 1000x1500 give
        // 1080*1500 = 1,620,000 > 1440*1000 = 1,440,000, so horizontal padding is used.
        if (viewPortHeight * this.bounds.height() > viewPortWidth * this.bounds.width()) {
            // Equals viewPortHeight * bounds.height / viewPortWidth; in the example,
            // 1080*1500/1440 = 1125.
            float previewWidthForVerticalFit =  viewPortHeight / (viewPortWidth * 1.0f / this.bounds.height());
            // Half the extra width on each side, truncated by the int cast: (1125 - 1000) / 2 =
            // 62.5 becomes 62.
            paddingHor = (int) ((previewWidthForVerticalFit - this.bounds.width()) / 2.0f);
        } else {
            float previewHeightForHorizontalFit =  viewPortWidth / (viewPortHeight * 1.0f / this.bounds.width());
            paddingVer = (int) ((previewHeightForHorizontalFit - this.bounds.height()) / 2.0f);
        }

        // Shifts the touch into the padded span. A touch 500 px right of bounds.left gives (500 +
        // 62) / (1000 + 124) = 0.5, and a touch at the left edge gives 62 / 1124, about 0.055.
        float nomalizedX = (touchX - bounds.left + paddingHor) / (bounds.width() + 2 * paddingHor);
        float nomalizedY = (touchY - bounds.top + paddingVer) / (bounds.height() + 2 * paddingVer);

        this.controller.requestValue.value= CameraSizeUtils.createMeteringPoint(this.controller.cameraInfo,
                nomalizedX, nomalizedY);
        // The flag is cleared only after the new metering point has been stored.
        if (this.resetFocus) {
            this.controller.requestFlag.value = 0;
        }
    }
}
