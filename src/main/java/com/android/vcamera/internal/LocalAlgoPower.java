package com.android.vcamera.internal;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;

import java.util.List;

/**
 * Queries the legacy algorithm service (no VAS) for algorithm support, versions and output frame
 * info, the same queries VivoAlgoQuery makes of the VAS service.
 */
public final class LocalAlgoPower implements VivoCaptureService {
    private static final String TAG = "VivoAlgoPowerQuery";

    public final Context context;

    public LocalAlgoPower(Context context) {
        this.context = context;
    }

    /**
     * Null when the service call fails, false when the algorithm is not supported.
     */
    @Override
    public final Boolean isEnabled(String algoName) {
        boolean isSupportAlgo;
        try {
            isSupportAlgo = Vivo3rdAlgoServiceInterface.getInstance().queryAlgoSupport(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "isSupportAlgo queryAlgoSupport error " + e);
            return null;
        }
        VCameraLog.logDebug(TAG, "isSupportAlgo algoName:" + algoName + " isSupportAlgo:" + isSupportAlgo);
        return isSupportAlgo;
    }

    @Override
    public final String getVersion() {
        return Vivo3rdAlgoServiceInterface.getAlgoServiceInterfaceVersion();
    }

    /**
     * The version of the "movieportrait" algorithm; "algoErrorInfo" on a remote failure.
     */
    @Override
    public final String getSessionId() {
        String algoName = "movieportrait";
        String algoVersion;
        try {
            algoVersion = Vivo3rdAlgoServiceInterface.getInstance().queryAlgoVersion(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "getAlgoVersion queryAlgoVersion error " + e);
            return "algoErrorInfo";
        }
        VCameraLog.logDebug(TAG, "algoName:" + algoName + "  ,algoVersion:" + algoVersion);
        return algoVersion;
    }

    /**
     * True when, for one output frame info of "softbrp", every param equals its cameraType or its
     * format; null on a remote failure.
     */
    @Override
    public final Boolean isSupported(List params) {
        List<FrameInfo> frameInfoList;
        try {
            frameInfoList = Vivo3rdAlgoServiceInterface.getInstance().queryAlgoOutputFramesInfo(context, "algoName='softbrp'");
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "isSupportAlgo queryAlgoOutputFramesInfo error " + e);
            return null;
        }
        for (FrameInfo frameInfo : frameInfoList) {
            int matched = 0;
            for (String param : (List<String>) params) {
                if (param.equals(frameInfo.cameraType) || param.equals(frameInfo.format)) {
                    matched++;
                }
                if (matched == params.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null both on a remote failure and when the service returns none.
     */
    @Override
    public final CaptureResultComposition queryCaptureResult(String algoName) {
        try {
            return Vivo3rdAlgoServiceInterface.getInstance().queryCaptureResultComposition(context, algoName);
        } catch (RemoteException e) {
            e.printStackTrace();
            VCameraLog.logError(TAG, "getCaptureResultComposition queryCaptureResultComposition error " + e);
            return null;
        }
    }
}
