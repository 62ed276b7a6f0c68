package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes pipeline frames to /sdcard/dumpImg/ for debugging, one file per frame, named by the time
 * in millis, the stage and a running index, as NodeTraceDumper names its algo dumps.
 */
public final class DumpHelper {
    private static final String TAG = "DumpHelper";
    private static final String DUMP_DIR = "/sdcard/dumpImg/";

    public static int dumpIndex = 0;

    private DumpHelper() {
    }

    public static void dumpCaptureFrame(ImageFrame frame) {
        dumpFrame(frame, "capture");
    }

    public static void dumpRawAlgoFrame(ImageFrame frame) {
        dumpFrame(frame, "rawalgo");
    }

    public static void dumpReprocessFrame(ImageFrame frame) {
        dumpFrame(frame, "reprocess");
    }

    public static void dumpJpegBuffer(ImageBuffer buffer) {
        write(nextName("jpeg", "jpg"), buffer.mData);
    }

    /**
     * Writes the planes of the frame one after the other; a null frame is skipped.
     */
    private static void dumpFrame(ImageFrame frame, String stage) {
        if (frame == null) {
            return;
        }
        Image.Plane[] planes = frame.getPlanes();
        int size = 0;
        for (Image.Plane plane : planes) {
            size += plane.getBuffer().remaining();
        }
        byte[] data = new byte[size];
        int offset = 0;
        for (Image.Plane plane : planes) {
            ByteBuffer buffer = plane.getBuffer().duplicate();
            int length = buffer.remaining();
            buffer.get(data, offset, length);
            offset += length;
        }
        write(nextName(stage + "-" + frame.getWidth() + "x" + frame.getHeight(), frame.getFormat() == ImageFormat.JPEG ? "jpg" : "raw"), data);
    }

    private static String nextName(String stage, String extension) {
        return DUMP_DIR + System.currentTimeMillis() + "-" + stage + dumpIndex++ + "." + extension;
    }

    private static void write(String name, byte[] data) {
        File dir = new File(DUMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(name))) {
            out.write(data, 0, data.length);
            out.flush();
        } catch (IOException e) {
            VCameraLog.logError(TAG, "dump " + name + " failed: " + e);
        }
    }
}
