/*
 * Loads the native histogram library at class initialization and forwards a frame byte array with
 * its Y and UV strides to native code, returning the int array that native code produces.
 */
package com.android.camera.histogram;

import android.util.Log;

import com.android.vcamera.internal.FlagConstants;
import com.android.vcamera.internal.TruncatedTag;

public class Histogram {
    public static final TruncatedTag LOG = new TruncatedTag("Histogram");

    public static final Histogram INSTANCE = new Histogram();

    static {
        // A load failure is only logged, so class setup still succeeds; a later getHistogramData
        // call would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("Histogram");
        } catch (UnsatisfiedLinkError e){
            int logFlag = FlagConstants.FLAG_DEFAULT;
            Log.d(LOG.value, " load lib histogram failed, cant not find lib");
            e.printStackTrace();
        } catch (Exception e) {
            int logFlag = FlagConstants.FLAG_DEFAULT;
            Log.d(LOG.value, " load lib histogram failed");
            e.printStackTrace();
        }
    }

    public static int[] getHistogramData(byte[] data, int yStride, int uvStride) {
        // 调用JNI接口函数
        return nativeGetHistogramData(data, yStride, uvStride);
    }

    private static native int[] nativeGetHistogramData(byte[] data, int yStride, int uvStride);
}
