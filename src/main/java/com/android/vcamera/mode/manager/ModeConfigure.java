/*
 * Holds the settings for one camera mode's session: output surfaces for preview, extra capture and
 * recording, the preview and capture sizes, a frame-rate range, a set of feature flags, and a list
 * of capture-request session parameters. Callers fill it through setters and add methods, then
 * read it back through the matching getters. Only the session-parameter list is guarded, by
 * sessionLock; every other field is a plain public field with no synchronization. The three
 * surface lists stay null until their first add call, so their getters can return null.
 */
package com.android.vcamera.mode.manager;

import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.internal.KeyValue;
import com.android.vcamera.internal.VCameraLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModeConfigure {

    /**
     * Values meant for qComEis; its default of 0 matches neither, so a fresh instance carries no
     * EIS choice until setQComEis is called.
     */
    public static final int QCOM_EIS_SINGLE = 1;
    public static final int QCOM_EIS_DOUBLE = 2;

    /**
     * Appended to in call order, and a repeated key is kept as a separate entry rather than
     * replacing the earlier one. Code reading or changing this public list directly should hold
     * sessionLock, as both accessors here do.
     */
    public final ArrayList<KeyValue> sessionParameters = new ArrayList<>();
    /**
     * setSpecialSize stores the caller's map itself rather than a copy, so later changes to that
     * map show up here.
     */
    public HashMap<String, Size> specialSize = new HashMap<>();
    public Size captureSize;
    public Surface previewNavigationSurface;
    /**
     * Null until addPreviewSurface runs once; getPreviewSurfaces hands out this same list, so
     * changes a caller makes to it act on this object.
     */
    public ArrayList<Surface> previewSurfaces;
    public ArrayList<Surface> extCaptureSurfaces;
    public ArrayList<Surface> recordSurfaces;
    public Size previewSize;
    public boolean supportVsyncRender = false;
    public boolean supportPreviewReference = false;
    /**
     * Starts at 1 until setUiMode changes it.
     */
    public int uiMode = 1;
    public Range<Integer> fps;
    public boolean rawMode = false;
    public boolean remosaicMode = false;
    public boolean dngMode = false;
    public boolean fusionEnabled = false;
    public boolean hdr10Plus = false;
    public boolean videoDolby = false;
    public boolean videoDolbyInHLG = false;
    public boolean videoEnhance = false;
    public boolean icVideoPortrait = false;
    /**
     * True by default, so needMemoryPrepare reports true until setMemoryPrepareStatus(false) is
     * called.
     */
    public boolean memoryPrepareStatus = true;
    /**
     * Starts at 1, the unzoomed ratio, until setZoomRatio changes it.
     */
    public float zoomRatio = 1f;
    public int qComEis = 0;
    public boolean lastSatFallback = false;
    public boolean supportZoomFeature = false;
    public boolean needPostData = false;
    public boolean macroEnableFallback = false;

    /**
     * Guards sessionParameters; setSessionParameter and getSessionParameter both lock on it, and
     * toString reaches the list only through getSessionParameter.
     */
    public final Object sessionLock = new Object();

    public ModeConfigure() {
        new Bundle();
    }

    /**
     * Returns the first surface added through addPreviewSurface; with none added the list is still
     * null and this throws NullPointerException.
     */
    public Surface getPreviewSurface() {
        return previewSurfaces.get(0);
    }

    public List<Surface> getPreviewSurfaces() {
        return previewSurfaces;
    }

    /**
     * Creates the list on first use; duplicates are not filtered, so adding the same surface twice
     * lists it twice.
     */
    public void addPreviewSurface(Surface surface) {
        if (previewSurfaces == null) {
            previewSurfaces = new ArrayList<>();
        }
        previewSurfaces.add(surface);
    }

    /**
     * Returns the live list, not a copy, and null before the first addExtCaptureSurface call.
     */
    public List<Surface> getExtCaptureSurfaces() {
        return extCaptureSurfaces;
    }

    public boolean getMacroEnableFallback() {
        return macroEnableFallback;
    }

    public void setMacroEnableFallback(boolean macroEnableFallback) {
        this.macroEnableFallback = macroEnableFallback;
    }

    public void addExtCaptureSurface(Surface surface) {
        if (extCaptureSurfaces == null) {
            extCaptureSurfaces = new ArrayList<>();
        }
        extCaptureSurfaces.add(surface);
    }

    public void setPreviewNavigationSurface(Surface previewNavigationSurface) {
        this.previewNavigationSurface = previewNavigationSurface;
    }

    public Surface getPreviewNavigationSurface() {
        return previewNavigationSurface;
    }

    public boolean isSupportPreviewReference() {
        return supportPreviewReference;
    }

    public void setSupportPreviewReference(boolean supportPreviewReference) {
        this.supportPreviewReference = supportPreviewReference;
    }

    public void setSupportVsyncRender(boolean supportVsyncRender) {
        this.supportVsyncRender = supportVsyncRender;
    }

    public boolean isSupportVsyncRender() {
        return supportVsyncRender;
    }

    public void setSpecialSize(HashMap<String, Size> specialSize) {
        this.specialSize = specialSize;
    }

    public HashMap<String, Size> getSpecialSize() {
        return this.specialSize;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Size size) {
        this.previewSize = size;
    }

    /**
     * Wraps the key and value in a KeyValue and logs it before appending, all under sessionLock,
     * so a reader copying the list never sees a half-finished add.
     */
    public <T> void setSessionParameter(CaptureRequest.Key<T> key, T value) {
        synchronized (sessionLock) {
            KeyValue kv = new KeyValue(key, value);
            VCameraLog.logDebug("ModeConfigure",
                    "setSessionParameter, " + kv.toString());
            sessionParameters.add(kv);
        }
    }

    /**
     * Copies the list under the lock and returns the copy, so the caller can iterate it while
     * other threads keep adding; the KeyValue entries themselves are shared, not copied. Gives an
     * empty list when nothing has been set.
     */
    public List<KeyValue> getSessionParameter() {
        synchronized (sessionLock) {
            List<KeyValue> parameters = new ArrayList<>();
            for (KeyValue parameter : sessionParameters) {
                parameters.add(parameter);
            }
            return parameters;
        }
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setFps(Range<Integer> fps) {
        this.fps = fps;
    }

    public Range<Integer> getFps() {
        return this.fps;
    }

    public void setRawMode(boolean rawMode) {
        this.rawMode = rawMode;
    }

    public boolean getRawMode() {
        return rawMode;
    }

    public boolean isFusionEnabled() {
        return this.fusionEnabled;
    }

    public void setEnableFusion(boolean enable) {
        this.fusionEnabled = enable;
    }

    public boolean isHDR10Plus() {
        return this.hdr10Plus;
    }

    public void setHDR10Plus(boolean hdr10Plus) {
        this.hdr10Plus = hdr10Plus;
    }

    public boolean isVideoDolby() {
        return videoDolby;
    }

    public void setVideoDolby(boolean videoDolby) {
        this.videoDolby = videoDolby;
    }

    public boolean isVideoEnhance() {
        return videoEnhance;
    }

    public boolean isVideoDolbyInHLG() {
        return videoDolbyInHLG;
    }

    public void setVideoDolbyInHLG(boolean videoDolbyInHLG) {
        this.videoDolbyInHLG = videoDolbyInHLG;
    }

    public void setVideoVideoEnhance(boolean videoEnhance) {
        this.videoEnhance = videoEnhance;
    }

    public boolean isICVideoPortrait() {
        return this.icVideoPortrait;
    }

    public void setICVideoPortrait(boolean iCVideoPotrait) {
        this.icVideoPortrait = iCVideoPotrait;
    }

    public boolean needMemoryPrepare() {
        return memoryPrepareStatus;
    }

    public void setMemoryPrepareStatus(boolean memoryPrepareStatus) {
        this.memoryPrepareStatus = memoryPrepareStatus;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public void setRemosaicMode(boolean remosaicMode){
        this.remosaicMode = remosaicMode;
    }
    public boolean getRemosaicMode(){
        return remosaicMode;
    }

    public void setLastSatFallback(boolean lastSatFallback){
        this.lastSatFallback = lastSatFallback;
    }

    public boolean isLastSatFallback() {
        return lastSatFallback;
    }

    public void setCaptureSize(Size captureSize) {
        this.captureSize = captureSize;
    }

    public Size getCaptureSize() {
        return captureSize;
    }

    public boolean getDngMode() { return dngMode; }

    public void setDngMode(boolean dngMode) {
        this.dngMode = dngMode;
    }

    public boolean isSupportZoomFeature() {
        return supportZoomFeature;
    }

    public void setSupportZoomFeature(boolean supportZoomFeature) {
        this.supportZoomFeature = supportZoomFeature;
    }

    /**
     * Returns this so the call can be chained with further calls on the same instance.
     */
    public ModeConfigure setQComEis(int qComEis) {
        this.qComEis = qComEis;
        return this;
    }

    public int getQComEis() {
        return qComEis;
    }


    public boolean isNeedPostData() {
        return needPostData;
    }

    public void setNeedPostData(boolean needPostData) {
        this.needPostData = needPostData;
    }

    /**
     * Returns the live list, not a copy, and null until the first addRecordSurface call.
     */
    public List<Surface> getRecordSurface() {
        return recordSurfaces;
    }

    public void addRecordSurface(Surface surface) {
        if(recordSurfaces == null){
           recordSurfaces= new ArrayList<>();
        }
        recordSurfaces.add(surface);
    }

    public void setEis(String eisMode){}

    /**
     * Builds a single dump that starts with a newline. Session parameters come from the locked
     * copy, each printed as key name and value followed by a comma; a surface section is left out
     * when its list is null, while unset sizes and fps print as "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append(" preview size: " + previewSize);
        stringBuilder.append(" capture size: " + captureSize);
        stringBuilder.append(" raw mode: " + rawMode);
        stringBuilder.append(" remosaic mode: " + remosaicMode);
        stringBuilder.append(" google session parameters:");
        for (KeyValue keyValue : getSessionParameter()) {
            stringBuilder.append(" key: " + keyValue.key.getName());
            stringBuilder.append(" value: " + keyValue.value);
            stringBuilder.append(",");
        }

        if (previewSurfaces != null) {
            stringBuilder.append(" preview surfaces:");
            for (Surface surface : previewSurfaces) {
                stringBuilder.append(" " + surface + " ");
            }
        }
        if (extCaptureSurfaces != null) {
            stringBuilder.append(" ext capture surfaces:");
            for (Surface surface : extCaptureSurfaces) {
                stringBuilder.append(" " + surface + " ");
            }
        }
        if (recordSurfaces!=null) {
            stringBuilder.append(" record surfaces:");
            for (Surface surface : recordSurfaces) {
                stringBuilder.append(" " + surface + " ");
            }
        }

        stringBuilder.append(" fps: " + fps);
        stringBuilder.append(" isHDR10Plus: " + hdr10Plus);
        stringBuilder.append(" isICVideoPortrait: " + icVideoPortrait);
        return stringBuilder.toString();
    }
}
