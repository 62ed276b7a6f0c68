/*
 * Finds faces in YUV420 camera frames with an OpenCV LBP frontal-face cascade. The constructor
 * copies the cascade from a raw resource into an app-private file, because CascadeClassifier loads
 * from a path. It also allocates reusable frame buffers from frameWidth and frameHeight.
 * detectFaces copies each frame into yuvFrame, converts it to grayscale and returns the rectangles
 * found; release frees both buffers.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector2 {

    private static final String TAG = "OpencvFaceDetect";
    private Context context;
    private CascadeClassifier cascadeClassifier;
    private File cascadeFile;
    private MatOfRect detections;
    private Size minSize;
    private Size maxSize;
    private int frameWidth = 1920;
    private int frameHeight = 1080;
    private Mat yuvFrame;
    private Mat grayFrame;

    public FaceDetector2(Context context) {
        // Faces smaller than 20% of the frame height are skipped: 0.2 * 1080 rounds to 216, giving
        // a 216x216 minimum. The empty maxSize sets no upper bound.
        minSize = new Size(Math.round(0.2 * frameHeight), Math.round(0.2 * frameHeight));
        maxSize = new Size();
        this.context = context;
        loadCascade();
    }

    private void loadCascade() {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.lbpcascade_frontalface);
            File cascadeFolder = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeFolder, "lbpcascade_frontalface.xml");
            FileOutputStream os = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies the resource in 4096-byte chunks until read returns -1 at the end of the
            // stream.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            is.close();
            os.close();

            cascadeClassifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
            // An empty classifier means the file did not load, and the field is then set to null.
            if (cascadeClassifier.empty()) {
                Logger3.error(TAG, "Failed to load cascade classifier");
                cascadeClassifier = null;
            } else
                Logger3.error(TAG, "Loaded cascade classifier from " + cascadeFile.getAbsolutePath());
            cascadeFolder.delete();
        } catch (IOException e) {
            e.printStackTrace();
            Logger3.error(TAG, "Failed to load cascade. Exception thrown: " + e);
        }

        // This is reached even after an IOException, so the buffers exist whether or not the
        // cascade loaded.
        detections = new MatOfRect();
        // Both are single-channel 8-bit with frameWidth columns; the YUV420 input has
        // frameHeight * 3 / 2 rows and the gray output has frameHeight rows.
        yuvFrame = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
        grayFrame = new Mat(frameHeight, frameWidth, CvType.CV_8UC1);
    }

    public void feedFrame(byte[] frameData) {

    }

    public void release() {
        yuvFrame.release();
        yuvFrame = null;
        grayFrame.release();
        grayFrame = null;
    }

    /**
     * Only the field changes; minSize and both Mats keep the sizes set at construction.
     */
    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public Rect[] detectFaces(byte[] frameData) {

        // For 1920x1080 the buffer holds 1620 rows of 1920 bytes, 3,110,400 bytes in all, and
        // frameData is written from the first byte.
        yuvFrame.put(0, 0, frameData);
        Imgproc.cvtColor(yuvFrame, grayFrame, Imgproc.COLOR_YUV2GRAY_420);
        cascadeClassifier.detectMultiScale(grayFrame, detections, 1.1, 5, 2, minSize, maxSize);
        return detections.toArray();
    }
}
