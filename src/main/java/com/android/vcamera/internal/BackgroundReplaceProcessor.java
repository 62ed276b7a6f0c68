/*
 * Replaces the background of camera frames with a second frame, but only after a face check allows
 * it. start schedules a task that, about once a second, sends the latest foreground bytes to a
 * face detector; the detector's callbacks set faceDetected, and until that flag is true
 * processFrame returns the background bytes unchanged. Once the flag is set, processFrame converts
 * the foreground in preprocessFrame and the background in convertBackgroundFrame to float RGB
 * mats. It passes them to the inherited segmentor and returns the segmentor's output. stop cancels
 * the task and releases the detector before the superclass stops.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.ImageFormat;
import android.view.Surface;

import com.google.mlkit.vision.face.Face;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BackgroundReplaceProcessor extends BackgroundProcessor implements FaceDetector3.FaceDetectionListener {
    private static final String TAG = "ReplaceBackground";
    /**
     * Static, so one value is shared by every instance. It is set true after any successful
     * detection pass, even one that found no face, and false on a failure or on stop.
     */
    public static boolean faceFound = false;
    private static final int MODE_PORTRAIT = 1;
    /**
     * Opens the segmentation gate in processFrame. It is true when the last pass found at least
     * one face, and also after a detection failure. It is false after an empty result, a null
     * result or stop.
     */
    private boolean faceDetected = false;
    /**
     * Non-null while the detection task is scheduled. The task checks it under the lock to learn
     * whether stop has cleared it.
     */
    private ScheduledFuture<?> detectTask;
    private FaceDetector3 segmenter;
    /**
     * Holds the latest foreground frame. processFrame writes it and the detection task reads it;
     * it stays null until the first processFrame call.
     */
    private byte[] foregroundData;

    private void convertBackgroundFrame(byte[] image) {
        // Copies the I420 background bytes into yuvBuffer, converts them to 3-channel RGB in
        // tempMat, and converts that to 32-bit float so its type matches the foreground passed to
        // the segmentor.
        yuvBuffer.put(0, 0, image);
        Imgproc.cvtColor(yuvBuffer, tempMat, Imgproc.COLOR_YUV2RGB_I420, 3);
        CameraController2 controller = CameraController2.getInstance();
        if (controller.isDualCamera &&
            CameraState.displayRotation == Surface.ROTATION_270) {
            // Flip code -1 mirrors both axes, which is a 180 degree rotation. It applies only on a
            // dual camera with display rotation 270.
            Core.flip(tempMat, tempMat, -1);
        }
        tempMat.convertTo(tempMat, CvType.CV_32FC3);
    }

    /**
     * Synchronized with stopFaceDetect so the task reference is not created and cleared at the
     * same time. A second call while a task is scheduled returns at once.
     */
    private synchronized void startFaceDetect() {
        if (detectTask != null) return;

        // Initial delay 0 and fixed delay 1 second: each run starts one second after the previous
        // run ends, so a slow detect call pushes back the next one.
        detectTask = ExecutorProvider3.getInstance().scheduler().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (BackgroundReplaceProcessor.this) {
                    // A run already in progress can continue after stop has cleared detectTask, so
                    // it returns here. The detector is created lazily on the scheduler thread the
                    // first time.
                    if (detectTask == null) return;
                    if (segmenter == null) segmenter = new FaceDetector3(BackgroundReplaceProcessor.this);
                }

                // device rotation in degrees mapped to the image rotation for detection
                int rotation = 0;
                // For camera index 1, device rotations 0, 90 and 180 map to 270, 180 and 90. Other
                // cameras map them to 90, 180 and 270. Any other device value, such as 270, gives
                // 0 for both.
                if (ChatSettingView.cameraIndex == 1) {
                    int deviceRotation = CameraState.deviceRotation;
                    if (deviceRotation == 0) {
                        rotation = 270;
                    } else if (deviceRotation == 90) {
                        rotation = 180;
                    } else if (deviceRotation == 180) {
                        rotation = 90;
                    } else {
                        rotation = 0;
                    }
                } else {
                    int deviceRotation = CameraState.deviceRotation;
                    if (deviceRotation == 0) {
                        rotation = 90;
                    } else if (deviceRotation == 90) {
                        rotation = 180;
                    } else if (deviceRotation == 180) {
                        rotation = 270;
                    } else {
                        rotation = 0;
                    }
                }

                // running is inherited; no detection is sent while the processor is not running.
                if (!running) return;

                synchronized (BackgroundReplaceProcessor.this) {
                    // Checked again under the lock because stop may have run between the first
                    // synchronized block and this one.
                    if (detectTask == null || segmenter == null) return;
                    segmenter.detect(new FaceDetector3.FaceDetectionRequest(foregroundData,
                        width, height, rotation, ImageFormat.NV21));
                }
            }
        }, 0L, 1L, TimeUnit.SECONDS);

        Logger4.debug(TAG, "startFaceDetect: ");
    }

    private synchronized void stopFaceDetect() {
        // Both flags are reset, so after the next start processFrame returns the background until
        // a new detection result arrives.
        faceDetected = false;
        faceFound = false;
        if (detectTask != null && !detectTask.isCancelled()) {
            // cancel(true) interrupts a run in progress; that run then stops at the detectTask
            // null checks.
            detectTask.cancel(true);
            detectTask = null;
        }

        if (segmenter != null) {
            segmenter.release();
            segmenter = null;
        }
        Logger4.debug(TAG, "stopFaceDetect: ");
    }

    @Override
    public void onFacesDetected(List<Face> listResult) {
        faceFound = true;
        // A null or empty list closes the gate, while faceFound was already set true above.
        faceDetected = listResult != null && listResult.size() > 0;
        Logger4.debug(TAG, "onSuccess: face found = " + faceDetected);
    }

    @Override
    public void onDetectionFailed(String errorMsg) {
        // A failure opens the gate while marking faceFound false, so the two flags disagree here.
        faceDetected = true;
        faceFound = false;
        Logger4.debug(TAG, "onFailure: " + errorMsg);
    }

    @Override
    protected void preprocessFrame(byte[] image) {
        // The foreground is decoded as NV12 into rgbImage, then flipped as needed, converted to
        // float and resized into resizedInput at the segmentor's input size.
        yuvInput.put(0, 0, image);
        Imgproc.cvtColor(yuvInput, rgbImage, Imgproc.COLOR_YUV2RGB_NV12, 3);
        // Flip 0 mirrors vertically, 1 mirrors horizontally, and -1 rotates 180 degrees. Camera 1
        // with mirror correction flips vertically at display rotation 270 and horizontally
        // otherwise. Without mirror correction it rotates only for the three listed device and
        // display pairs.
        if (ChatSettingView.cameraIndex == 1) {
            if (PreviewStats.getInstance().isMirrorCorrection()) {
                if (CameraState.displayRotation == Surface.ROTATION_270) {
                    Core.flip(rgbImage, rgbImage, 0);
                } else {
                    Core.flip(rgbImage, rgbImage, 1);
                }
            } else {
                if ((CameraState.deviceRotation == 0 && CameraState.displayRotation == Surface.ROTATION_90)
                    || (CameraState.deviceRotation == 180 && CameraState.displayRotation == Surface.ROTATION_90)
                    || (CameraState.deviceRotation == 90 && CameraState.displayRotation == Surface.ROTATION_270)) {
                    Core.flip(rgbImage, rgbImage, -1);
                }
            }
        } else {
            if (CameraState.displayRotation == Surface.ROTATION_270) {
                // rotate 180 degree
                Core.flip(rgbImage, rgbImage, -1);
            }
        }
        // Conversion happens before the resize, so both the full-size rgbImage and resizedInput
        // are float mats.
        rgbImage.convertTo(rgbImage, CvType.CV_32FC3);
        Imgproc.resize(rgbImage, resizedInput, new Size(segmentor.getInputWidth(), segmentor.getInputHeight()));
    }

    @Override
    public byte[] processFrame(byte[] fgdBytes, byte[] bgdBytes, boolean isPicture) {
        // Returns null for missing input, and the background bytes unchanged if the model cannot
        // load or no face has been allowed yet; otherwise it returns the segmentor's output.
        if (fgdBytes == null || bgdBytes == null) {
            Logger4.error(TAG, "segmentFrame: fgd or bgd data is null, so return!");
            return null;
        }

        if (segmentor == null) {
            // The model is loaded lazily on the first frame. If loading fails, it is tried again
            // on the next call.
            if (!loadModel()) return bgdBytes;
        }

        // Stored before the face gate: foregroundData is assigned only here, so the detection task
        // would never receive a frame if this came after the early return.
        foregroundData = fgdBytes;
        if (!faceDetected) {
            Logger4.error(TAG, "segmentFrame: has not detect face, so return!");
            return bgdBytes;
        }
        preprocessFrame(fgdBytes);

        // stopping holds the last isPicture value. On a mode change it records the new mode and
        // clears segmentationEnabled. Example: video then picture gives stopping false and
        // isPicture true, so both are updated and the picture branch converts the background once.
        if (stopping != isPicture) {
            Logger4.error(TAG, "segmentFrame: isPicture = " + isPicture);
            stopping = isPicture;
            segmentationEnabled = false;
        }

        if (isPicture) {
            // In picture mode tempMat keeps the background converted on the first picture frame,
            // so bgdBytes of later picture calls are not read.
            if (!segmentationEnabled) {
                // init background, only run once
                convertBackgroundFrame(bgdBytes);
                segmentationEnabled = true;
            }
        } else {
            // each time when video mode
            convertBackgroundFrame(bgdBytes);
        }

        // Gets the resized input for the model, plus the full-size foreground and background mats
        // used to build the output.
        segmentor.segment(resizedInput, rgbImage, tempMat);
        return segmentor.output;
    }

    @Override
    public void start(Context context, int width, int height) {
        // The superclass starts first, and only then is detection scheduled; stop runs the same
        // two steps in reverse order.
        super.start(context, width, height);
        startFaceDetect();
    }

    @Override
    public void stop() {
        stopFaceDetect();
        super.stop();
    }
}
