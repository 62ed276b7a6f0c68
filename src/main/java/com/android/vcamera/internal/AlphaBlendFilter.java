/*
 * Blends a camera frame over a background using a portrait segmentation mask and returns the
 * result as I420 bytes. onMaskReady runs the model interpreter into the 256x256 weight array.
 * buildMask then wraps those weights as a float image, scales it to the frame size, and passes
 * frame, background and mask to the native alphaBlend call. buildMask reads whatever weights the
 * most recent onMaskReady wrote. Output buffers come from a small pool of preallocated arrays.
 */
package com.android.vcamera.internal;

import android.app.Activity;

import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class AlphaBlendFilter extends ImageSegmentor {
    private static final int POOL_SIZE = 3;
    /**
     * Pool of output buffers with capacity POOL_SIZE; offer drops a buffer when the pool is
     * already full.
     */
    private final BlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<>(POOL_SIZE);
    private final int width;
    private final int height;
    /**
     * A single row of 256*256 = 65536 mask values, written by the interpreter and read by
     * getInputImage.
     */
    private final float[][] weights;

    AlphaBlendFilter(Activity ctx, int width, int height) throws IOException {
        super(ctx);
        this.weights = new float[1][getInputWidth() * getInputHeight()];
        this.width = width;
        this.height = height;
        frameQueue.clear();
        for (int i = 0; i < POOL_SIZE; i++) {
            // Each buffer holds one I420 frame of width*height*3/2 bytes, so 1280x720 gives
            // 1382400.
            frameQueue.offer(new byte[width * height * 3 / 2]);
        }
    }

    @Override
    protected int getInputWidth() {
        return 256;
    }

    @Override
    protected int getInputHeight() {
        return 256;
    }

    @Override
    protected String getModelPath() {
        return "portrait_video.tflite";
    }

    @Override
    protected int getInputChannels() {
        return 4;
    }

    @Override
    protected Mat getInputImage() {
        Mat mask = new Mat(this.getInputHeight(), this.getInputWidth(), CvType.CV_32F);
        mask.put(0, 0, this.weights[0]);
        return mask;
    }

    @Override
    protected byte[] buildMask(Mat FrameMatData, Mat backGroundMat) {
        byte[] finalResult = null;
        try {
            // Waits at most 20 ms for a pooled buffer; an interrupt is logged and leaves the
            // result null.
            finalResult = this.frameQueue.poll(20, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (finalResult == null) {
            // When the pool is empty, a fresh buffer of the same size is allocated instead.
            finalResult = new byte[this.width * this.height * 3 / 2];
        }
        Mat inputImage = this.getInputImage();
        Mat resultImage = Mat.zeros(this.height, this.width, CvType.CV_32FC3);
        if (weights != null) {
            Mat paintingImage;
            paintingImage = inputImage;
            // paintingImage is the same Mat as inputImage, so the resize and the gray-to-RGB step
            // change the mask that is passed to alphaBlend.
            Imgproc.resize(paintingImage, paintingImage, new Size(this.width, this.height));
            Imgproc.cvtColor(paintingImage, paintingImage, Imgproc.COLOR_GRAY2RGB);
            TVUEngine.getInstance().alphaBlend(FrameMatData.getNativeObjAddr(), backGroundMat.getNativeObjAddr(), inputImage.getNativeObjAddr(), resultImage.getNativeObjAddr());

            Mat resultConvertMat = resultImage;
            resultConvertMat.convertTo(resultConvertMat, CvType.CV_8UC3);
            // I420 output has height*3/2 rows of width bytes, which matches the buffer length
            // exactly.
            Imgproc.cvtColor(resultConvertMat, resultConvertMat, Imgproc.COLOR_RGB2YUV_I420);
            resultConvertMat.get(0, 0, finalResult);
            frameQueue.offer(finalResult);
        }
        return finalResult;
    }

    @Override
    protected void onMaskReady() {
        interpreter.run(inputBuffer, weights);
    }
}
