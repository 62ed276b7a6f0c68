/*
 * Wraps one algorithm-service capture result and exposes its feedback metadata through the
 * CaptureResultData getters. Most getters look up one metadata key on captureResult and cast the
 * value; when the key is absent they return the sentinel -268435455, or its float form. The three
 * constructors fill different fields: one takes the composition directly, one takes VImageData and
 * uses its first parameter set as the result, and one holds only clarity scores and frame
 * metadata.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;

public final class CaptureResultFeedback implements CaptureResultData {
   public CaptureResultComposition captureResult;
   public VImageData imageData;

   public double[] clarityScores;

   public AlgoFrame frameMeta;

   public CaptureResultFeedback(CaptureResultComposition captureResult) {
      this.captureResult = captureResult;
   }

   @Override
   public final CaptureResultComposition getCaptureResult() {
      return this.captureResult;
   }

   @Override
   public final long getTimestamp() {
      // Metadata lookups need captureResult to be set, and only the first two constructors set it.
      Object metadata = this.captureResult.getMetadata("vivo.feedback.basicFrameTimestamp");
      if (metadata != null) {
         return (Long) metadata;
      }
      return -268435455L;
   }

   @Override
   public final boolean isValid() {
      Object metadata = this.captureResult.getMetadata("vivo.feedback.pure2proc.enabled");
      return metadata != null && ((Integer) metadata).intValue() == 1;
   }

   @Override
   public final SharedMemory[] getSharedMemory() {
      // Needs imageData, which only the VImageData constructor sets; the result has one
      // shared-memory block per output image, in the order getOutImages returns them.
      int imageLength = this.imageData.getOutImages().length;
      VImageIPC[] imageIPCs = this.imageData.getOutImages();
      SharedMemory[] memorys = new SharedMemory[imageLength];

      for(int i = 0; i < imageLength; ++i) {
         memorys[i] = imageIPCs[i].mImageDataShmem;
      }


      return memorys;
   }

   @Override
   public final double[] getDoubleValues() {
      // Scores passed to the constructor take priority over the metadata; the fallback cast can
      // return null when the key is absent.
      double[] scores = this.clarityScores;
      if (scores != null) {
         return scores;
      }
      return (double[])this.captureResult.getMetadata("vivo.feedback.clarityScore");
   }

   @Override
   public final int getCount() {
      Object metadata = this.captureResult.getMetadata("vivo.feedback.streamer.drop.frame");
      if (metadata != null) {
         // Maps the Boolean to 1 for true and 0 for false; a missing key keeps the sentinel.
         if ((Boolean) metadata) {
            return 1;
         }
         return 0;
      }
      return -268435455;
   }

   @Override
   public final long[] getLongValues() {
      Object metadata = this.captureResult.getMetadata("vivo.feedback.frameSelectResult");
      if (metadata != null) {
         return (long[]) metadata;
      }
      // A missing key gives a one-element array holding the sentinel rather than null.
      return new long[] { -268435455L };
   }

   @Override
   public final Rect getActiveRegion() {
      Object metadata = this.captureResult.getMetadata("vivo.feedback.lightstreamCropRegion");
      if (metadata != null) {
         // Expects at least four ints, read as left, top, right and bottom; for example {0, 0,
         // 1920, 1080} gives a 1920 by 1080 rect.
         int[] region = (int[]) metadata;
         return new Rect(new Rect(region[0], region[1], region[2], region[3]));
      }
      return null;
   }

   @Override
   public final float[] getFloatValues() {
      Object metadata = this.captureResult.getMetadata(CameraRequestKeys.streamerShutterFlag.getName());
      if (metadata != null) {
         return (float[]) metadata;
      }
      return new float[]{ -2.6843546E8F };
   }

   @Override
   public final int getMode() {
      Object metadata = this.captureResult.getMetadata(CameraRequestKeys.superNsMergeNum.getName());
      if (metadata != null) {
         return (Integer) metadata;
      }
      return -268435455;
   }

   @Override
   public final float getScale() {
      Object metadata = this.captureResult.getMetadata("vivo.feedback.lightstreamZoomRatio");
      if (metadata != null) {
         return (Float) metadata;
      }
      return -2.6843546E8F;
   }


   @Override
   public final AlgoFrame getMetadata() {
      return frameMeta;
   }

   public CaptureResultFeedback(VImageData imageData) {
      this.imageData = imageData;
      // Only the first entry of getParameters is used, so the array must not be empty.
      this.captureResult = imageData.getParameters()[0];
   }

   public CaptureResultFeedback(double[] scores, AlgoFrame metadata) {
      clarityScores = scores;
      frameMeta = metadata;
   }
}
