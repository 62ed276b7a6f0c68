package com.android.vcamera.internal;

import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Blurs the background of the camera frame: the segmented person is blended over a blurred copy
 * of the same frame.
 */
public class BlurProcessor extends BackgroundProcessor {
    private static final String TAG = "BlurBackground";
    /**
     * The background is shrunk by this factor and scaled back up, which blurs it.
     */
    private static final int BLUR_SCALE = 16;

    @Override
    public byte[] processFrame(byte[] inputFrame, byte[] outputFrame, boolean useGpu) {
        // A null frame returns null, so the caller keeps its buffer. A model that fails to load
        // returns the frame unchanged.
        if (inputFrame == null) {
            Logger4.error(TAG, "processFrame: input data is null, so return!");
            return null;
        }

        if (segmentor == null) {
            if (!loadModel()) return inputFrame;
        }

        preprocessFrame(inputFrame);
        Imgproc.resize(rgbImage, tempMat, new Size(width / BLUR_SCALE, height / BLUR_SCALE));
        Imgproc.resize(tempMat, tempMat, new Size(width, height));
        segmentor.segment(resizedInput, rgbImage, tempMat);
        return segmentor.output;
    }
}
