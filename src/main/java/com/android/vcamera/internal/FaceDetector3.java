package com.android.vcamera.internal;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

/**
 * ML Kit face detection on camera frames. Each result, or the failure, goes to the listener given
 * at construction.
 */
public class FaceDetector3 {
    private static final String TAG = "FaceDetector3";

    private final FaceDetector detector;
    private final FaceDetectionListener listener;

    public interface FaceDetectionListener {
        void onFacesDetected(List<Face> faces);

        void onDetectionFailed(String errorMsg);
    }

    /**
     * One frame to look at: the image bytes in the given ImageFormat, and the clockwise rotation
     * that makes it upright.
     */
    public static class FaceDetectionRequest {
        final byte[] data;
        final int width;
        final int height;
        final int rotation;
        final int format;

        public FaceDetectionRequest(byte[] data, int width, int height, int rotation, int format) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.format = format;
        }
    }

    public FaceDetector3(FaceDetectionListener listener) {
        this.listener = listener;
        detector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build());
    }

    /**
     * A request without data is skipped.
     */
    public void detect(FaceDetectionRequest request) {
        if (request.data == null) {
            Logger4.error(TAG, "detect: no frame data");
            return;
        }
        InputImage image = InputImage.fromByteArray(request.data, request.width, request.height,
                request.rotation, request.format);
        detector.process(image)
                .addOnSuccessListener(listener::onFacesDetected)
                .addOnFailureListener(e -> listener.onDetectionFailed(e.getMessage()));
    }

    public void release() {
        detector.close();
    }
}
