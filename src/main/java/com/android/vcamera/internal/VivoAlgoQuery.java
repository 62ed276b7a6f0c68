/*
 * Answers capability queries by calling the algorithm interface singleton with the stored Context.
 * Each remote query catches RemoteException, logs it and returns a fallback: null from the Boolean
 * and composition queries, a fixed error string from getSessionId; getVersion returns the static
 * SDK version with no remote call.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.vivo3rdalgointerface.VivoAlgoInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;

import java.util.List;

/**
 * Queries the vivo algorithm service for algorithm support, versions and output frame info.
 */
public final class VivoAlgoQuery implements VivoCaptureService {
    private static final String TAG = "VivoAlgoPowerQueryVas";

    public final Context context;

    public VivoAlgoQuery(Context context) {
        this.context = context;
    }

    @Override
    public final Boolean isEnabled(String algoName) {
        // A null result marks a failed query, distinct from false, which means not supported.
        boolean isSupportAlgo = false;
        try {
            isSupportAlgo = VivoAlgoInterface.getInstance().queryAlgoSupport(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "isSupportAlgo queryAlgoSupport error " + e);
            return null;
        }

        String info = "isSupportAlgo algoName:" + algoName + " isSupportAlgo:" + isSupportAlgo;
        VCameraLog.logDebug(TAG, info);
        return isSupportAlgo;
    }

    @Override
    public final String getVersion() {
        return VivoAlgoInterface.getSdkVersion();
    }

    @Override
    public final String getSessionId() {
        String algoVersion = null;
        // Returns the version reported for this fixed algorithm name, which may be null; a remote
        // failure returns a fixed error string instead.
        String algoName = "movieportrait";
        try {
            algoVersion = VivoAlgoInterface.getInstance().queryAlgoVersion(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "getAlgoVersion queryAlgoVersion error " + e);
            return "algoErrorInfo";
        }

        String info = "algoName:" + algoName + "  ,algoVersion:" + algoVersion + "   " + (algoVersion == null);
        VCameraLog.logDebug(TAG, info);
        return algoVersion;
    }

    @Override
    public final Boolean isSupported(List params) {
        List<FrameInfo> frameInfoList = null;
        boolean isSupportAlgo = false;
        String algoName = "softbrp";
        try {
            frameInfoList = VivoAlgoInterface.getInstance().queryAlgoOutputFramesInfo(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "isSupportAlgo queryAlgoOutputFramesInfo error " + e);
            return null;
        }

        // True as soon as one frame info matches every param: index counts params equal to its
        // cameraType or format and restarts at 0 for each frame. Example: params "a","b" against
        // cameraType "a" and format "b" give 1 then 2, which equals the size; an empty params list
        // never reaches the check and yields false.
        for (FrameInfo frameInfo : frameInfoList) {
            int index = 0;
            for (String param : (List<String>) params) {
                String info = "isSupportAlgo arg:" + param + " cameraType:" + frameInfo.cameraType + " format:" + frameInfo.format;
                VCameraLog.logDebug(TAG, info);

                if (param.equals(frameInfo.cameraType) || param.equals(frameInfo.format)) {
                    index++;
                }
                if (index == params.size()) {
                    isSupportAlgo = true;
                    return isSupportAlgo;
                }
            }
        }

        return isSupportAlgo;
    }

    @Override
    public final CaptureResultComposition queryCaptureResult(String algoName) {
        // Null on remote failure; otherwise the composition is returned exactly as the service
        // gave it, possibly null.
        CaptureResultComposition composition = null;
        try {
            composition = VivoAlgoInterface.getInstance().queryCaptureResultComposition(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "getCaptureResultComposition queryCaptureResultComposition error " + e);
            return null;
        }

        return composition;
    }
}
