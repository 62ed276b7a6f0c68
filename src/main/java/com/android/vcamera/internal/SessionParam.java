package com.android.vcamera.internal;

import android.util.Range;
import android.util.Size;
import android.view.Surface;

/**
 * Carries one camera session's settings (sizes, surfaces, frame-rate range and integer mode flags)
 * as plain public fields with defaults. toString prints most fields alongside several fixed
 * literal values that come from no field.
 */
public final class SessionParam {
   public Size previewSize;
   public Size pictureSize;
   public Size recordSize;
   public Surface previewSurface;
   public Surface recordSurface;
   public Range fpsRange;
   public int uiMode;
   /**
    * Defaults are -1 for eis, horizonOrientation, videoMode, eisSolution and advanceLogMode, and 1
    * for videoHdrExposureNum and zoomRatio.
    */
   public int assistToolType = 0;
   public int eis = -1;
   public int externalLensType = 0;
   public int videoHdrAec = 0;
   /**
    * Only videoHdr is volatile, so its writes are visible to reads on other threads without
    * locking; the other fields have no such guarantee.
    */
   public volatile int videoHdr = 0;
   public int videoHdrExposureNum = 1;
   public int shdr = 0;
   public int videoDolbyHdr = 0;
   public int horizonOrientation = -1;
   public float zoomRatio = 1.0F;
   public boolean isFront = false;
   public boolean enabledFlag = true;
   public int hfps = 0;
   public int uiSwitchState = 0;
   public int videoMode = -1;
   public int eisSolution = -1;
   public int advanceLogMode = -1;
   public int[] extraValues = null;

   @Override
   public final String toString() {
      // zoomRatio, enabledFlag, externalLensType and extraValues do not appear in the text.
      return "SessionParam{previewSize = " + this.previewSize + ", pictureSize = " + this.pictureSize + ", recordSize = " + this.recordSize + ", previewSurface = " + this.previewSurface + ", recordSurface = " + this.recordSurface + ", fps = " + this.fpsRange + ", eis = " + this.eis + ", uiMode = " + this.uiMode + ", autoZoomOn = -1,  videoAlgo = 0, videoMode = " + this.videoMode + ", qcomEis = 0, horizon_orientation = " + this.horizonOrientation + ", isSupportLotAlgo = 1, videoHdrTenPlus =0, videoHdr = " + this.videoHdr + ", videoHdrAec = " + this.videoHdrAec + ", isSupportTwoPass = false, selectTwoPass = 0, videoDolbyHdr = " + this.videoDolbyHdr + ", advanceLogMode = " + this.advanceLogMode + ", isFront = " + this.isFront + ", hfps = " + this.hfps + ", maxShot2shotCount = 0, maxSingleCaptureCount = 0, shot2shotUFS = 0, maxShot2shotUFSCount = 0, videoHdrExposureNum = " + this.videoHdrExposureNum + ", mUiSwitchState = " + this.uiSwitchState + ", eis_solution = " + this.eisSolution + ", shdr = " + this.shdr + ", waterMarkEnable = -1, isPortraitFallbackBinin = -1, assistToolType = " + this.assistToolType + "}";
   }
}
