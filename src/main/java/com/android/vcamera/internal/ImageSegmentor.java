package com.android.vcamera.internal;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.opencv.core.Mat;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Runs a TensorFlow Lite segmentation model from the assets on one frame at a time. segment fills
 * inputBuffer from the resized frame, onMaskReady runs the model, and buildMask blends the frame
 * over the background with the mask into output.
 */
public abstract class ImageSegmentor {
    private static final String TAG = "ImageSegmentor";

    /** Bytes of one float input value. */
    private static final int BYTES_PER_VALUE = 4;

    private final Interpreter.Options tfliteOptions = new Interpreter.Options();
    private MappedByteBuffer tfliteModel;
    private GpuDelegate gpuDelegate = null;

    protected Interpreter interpreter;
    protected ByteBuffer inputBuffer;
    /** The last blended frame, in the I420 layout of the camera frame. */
    public byte[] output;

    ImageSegmentor(Activity activity) throws IOException {
        tfliteModel = loadModelFile(activity);
        interpreter = new Interpreter(tfliteModel, tfliteOptions);
        inputBuffer = ByteBuffer.allocateDirect(
                BYTES_PER_VALUE * getInputWidth() * getInputHeight() * getInputChannels());
        inputBuffer.order(ByteOrder.nativeOrder());
        Logger3.debug(TAG, "Created a Tensorflow Lite Image Segmentor.");
    }

    /**
     * Fills the model input from the resized float RGB frame, values scaled to 0..1; channels past
     * the third are left 0. Then runs the model and blends the full-size frame over the background.
     */
    public void segment(Mat resized, Mat frame, Mat background) {
        if (interpreter == null) {
            Logger3.error(TAG, "Image segmentor has not been initialized; skipped.");
            return;
        }
        inputBuffer.rewind();
        int channels = getInputChannels();
        int pixels = getInputWidth() * getInputHeight();
        for (int i = 0; i < pixels; i++) {
            for (int k = 0; k < channels; k++) {
                float value = k < 3 ? (float) (resized.at(i * 3 + k) / 255.0) : 0f;
                inputBuffer.putFloat(value);
            }
        }
        onMaskReady();
        output = buildMask(frame, background);
    }

    public void setNumThreads(int numThreads) {
        tfliteOptions.setNumThreads(numThreads);
        recreateInterpreter();
    }

    public void useGpuDelegate() {
        if (gpuDelegate == null) {
            gpuDelegate = new GpuDelegate();
            tfliteOptions.addDelegate(gpuDelegate);
            recreateInterpreter();
        }
    }

    private void recreateInterpreter() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = new Interpreter(tfliteModel, tfliteOptions);
        }
    }

    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
        tfliteModel = null;
    }

    private MappedByteBuffer loadModelFile(Activity activity) throws IOException {
        try (AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(getModelPath());
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, fileDescriptor.getStartOffset(),
                    fileDescriptor.getDeclaredLength());
        }
    }

    protected abstract int getInputWidth();

    protected abstract int getInputHeight();

    protected abstract String getModelPath();

    protected abstract int getInputChannels();

    /** The mask the model wrote, as a single-channel float Mat of the input size. */
    protected abstract Mat getInputImage();

    /** Blends the frame over the background with the current mask. */
    protected abstract byte[] buildMask(Mat frame, Mat background);

    /** Runs the model on inputBuffer. */
    protected abstract void onMaskReady();
}
