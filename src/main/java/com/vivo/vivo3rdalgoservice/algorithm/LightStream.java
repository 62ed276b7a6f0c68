/*
 * Keeps a process-wide count of raw "lightstream" frames in flight and drops new frames once that
 * count passes a threshold. dropFrame raises the count for each qualifying request; past the
 * threshold it answers at once with an empty result through the callback using
 * LOAD_IMAGE_COMPLETE, and then takes back its own increment. onResultCallback lowers the count
 * when a LOAD_IMAGE_COMPLETE result arrives and resets it to zero on "stopProcess". Every change
 * to the count is made under mLightStreamProcessingNumLock.
 */
package com.vivo.vivo3rdalgoservice.algorithm;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;
import com.vivo.vivo3rdalgoservice.enumeration.MetadataTag;

public class LightStream {
    private static final Log.Tag TAG = new Log.Tag("LightStream");

    /**
     * A status code passed to onProcessCompleted for dropped frames and matched in
     * onResultCallback to decide when to decrement.
     */
    private static int LOAD_IMAGE_COMPLETE = -2;
    static int mLightStreamProcessingNum = 0;
    private static final Object mLightStreamProcessingNumLock = new Object();

    /**
     * Exact string match; a null array or a null key gives false.
     */
    public static boolean contains(String[] strs, String key) {
        if (strs != null && key != null) {
            for (String one : strs) {
                if (key.compareTo(one) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without counting unless the first parameter lists "lightstream" as its
     * algorithm type and the first input image has a raw format.
     */
    public static boolean dropFrame(VRequest request, ProcessRequestCallback callback) {
        VImageData vdata = (VImageData)request.getData();
        if (vdata == null || vdata.getParameters() == null || vdata.getParameters().length <= 0
                || vdata.getInImages() == null || vdata.getInImages().length <= 0
                || !contains((String[])vdata.getParameters()[0].getMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE), "lightstream")
                || !isRawFormat(vdata.getInImages()[0].mFormat)) {
            // lightstream需要丢帧算法参数存在 参数格式为raw格式
            return false;
        }

        Object holdNumObj = vdata.getParameters()[0].getMetadata("vivo.streamer.buffer.threshold");
        // Defaults to 35 when the metadata is absent or not an Integer. Example: with 35, the
        // frame that raises the count from 35 to 36 is dropped, and the count goes back to 35.
        int holdBufNum = 35;
        if (holdNumObj instanceof Integer) {
            holdBufNum = (int) holdNumObj;
        }

        boolean drop = false;
        // Requests with more than two input images return before the counter is touched, so they
        // are neither counted nor dropped.
        if (vdata.getInImages().length > 2) {
            return drop;
        }

        synchronized (mLightStreamProcessingNumLock) {
            mLightStreamProcessingNum++;
            Log.d(TAG, "drop frame, processing num " + mLightStreamProcessingNum + " holdBufNum " + holdBufNum + " holdBufObj " + holdNumObj);

            if (mLightStreamProcessingNum > holdBufNum) {
                // 丢帧处理 drop frame
                drop = true;
                // The same parameters object is reused in the output, so this flag reaches the
                // caller in the dropped result.
                vdata.getParameters()[0].putMetadata("vivo.feedback.streamer.drop.frame", true);

                VResult vr = new VResult(request);
                VImageData outVdata = new VImageData(new VImageIPC[0], new VImageIPC[0], vdata.getParameters());
                vr.setData(outVdata);
                try {
                    if (callback != null) {
                        // Called while holding the counter lock; a RemoteException is only logged
                        // and the frame still counts as dropped.
                        callback.onProcessCompleted(LOAD_IMAGE_COMPLETE, vr);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "drop frame callback failed, " + e.getMessage());
                }

                // Takes back the increment above, because a dropped frame never becomes an
                // in-flight frame.
                if (mLightStreamProcessingNum > 0) {
                    mLightStreamProcessingNum = mLightStreamProcessingNum - 1;
                }
            }
        }
        return drop;
    }

    /**
     * 是否是Raw格式
     */
    private static boolean isRawFormat(String format) {
        return "RAW16".equals(format) ||
                "RAW10_UNPACKED".equals(format) ||
                "RAW12_UNPACKED".equals(format) ||
                "MIPI_RAW10".equals(format) ||
                "MIPI_RAW12".equals(format);
    }

    /**
     * Ignores results without parameters or whose algorithm type does not list "lightstream".
     */
    public static void onResultCallback(int rlt, VResult res) {
        VImageData vdata = (VImageData)res.getData();
        long requestId = res.getRequestId();
        if (vdata == null || vdata.getParameters() == null || vdata.getParameters().length <= 0){
            Log.e(TAG, "onResultCallback ERROR, requestId=" + requestId);
            return;
        }
        if (!contains((String[])vdata.getParameters()[0].getMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE), "lightstream")) {
            return;
        }
        synchronized (mLightStreamProcessingNumLock) {
            if ("stopProcess".compareTo(res.getRequestType()) == 0) {
                mLightStreamProcessingNum = 0;
            } else {
                // Only LOAD_IMAGE_COMPLETE results lower the count, and it never goes below zero;
                // other result codes leave it unchanged.
                if (mLightStreamProcessingNum > 0 &&
                        rlt == LOAD_IMAGE_COMPLETE) {
                    mLightStreamProcessingNum = mLightStreamProcessingNum - 1;
                }
            }
        }

        Log.d(TAG, "result callback, processing num " + mLightStreamProcessingNum + " requestId:" + requestId+"result:"+rlt );
    }
}
