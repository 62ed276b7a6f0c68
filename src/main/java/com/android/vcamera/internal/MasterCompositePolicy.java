/*
 * Chooses one frame from a list of algorithm frames to carry the composited output image, releases
 * the rest, and packs the kept frame with the capture result data into a snapshot. The frame is
 * picked by a reprocess metadata index from the request when it is present and non-negative,
 * otherwise by the data's timestamp, otherwise the first frame is taken. The output image is read
 * from imageSupplier and attached to the chosen frame before any release, so the image ends up
 * held only by that frame.
 */
package com.android.vcamera.internal;

import android.media.Image;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

public class MasterCompositePolicy extends AlgoResultPolicy {
   public final ObservableFuture imageSupplier;

   public MasterCompositePolicy(AlgoContext context, ObservableFuture imageSupplier) {
      super(context);
      this.imageSupplier = imageSupplier;
   }

   @Override
   public CaptureResultSnapshot execute(ArrayList entityList, CaptureResultData data) {
      VivoCaptureRequest vivoCaptureRequest = this.context.vivoRequest;
      // -268435455 marks an unset index or timestamp
      int index = -268435455;
      if (vivoCaptureRequest != null) {
         Object value = vivoCaptureRequest.getVivoValue(VivoCaptureRequest.reprocessMetadataIndex);
         if (value != null) {
            index = (Integer)value;
         } else {
            index = -268435455;
         }
      }

      AlgoFrame exceptFrame;
      // A negative index, the unset marker included, falls through to timestamp matching; a
      // non-negative index must lie inside the list or get throws.
      if (index != -268435455 && index >= 0) {
         VCameraLog.logCaptureWithId("MasterCompositePolicy", this.context.sequenceId, "index:" + index);
         exceptFrame = (AlgoFrame)entityList.get(index);
      } else {
         long timestamp = data.getTimestamp();
         if (timestamp != -268435455L) {
            exceptFrame = FrameIndexHelper.getBasicAlgoFrame(entityList, timestamp);
         } else {
            VCameraLog.logCaptureWithId("MasterCompositePolicy", this.context.sequenceId, "index:0");
            // With neither an index nor a timestamp the first frame is used, so the list must not
            // be empty here.
            exceptFrame = (AlgoFrame)entityList.get(0);
         }
      }

      ImageWrapper imageProxy;
      // The future throws only when the output image was never set.
      try {
         // An interrupted or failed get is rethrown as a VCaptureException carrying the cause's
         // text.
         imageProxy = new ImageWrapper((Image)this.imageSupplier.get());
      } catch (InterruptedException | ExecutionException e) {
         throw new VCaptureException("MasterCompositePolicy output image error: " + e);
      }
      VCameraLog.logDebug("MasterCompositePolicy", "imageProxy hashCode@" + imageProxy.hashCode());
      // For a MoonFrame the image goes to its primary frame, and syncImage is called only after
      // that attach.
      if (exceptFrame instanceof MoonFrame) {
         ((MoonFrame)exceptFrame).primaryFrame.attachImage(imageProxy, true);
         ((MoonFrame)exceptFrame).syncImage();
      } else {
         exceptFrame.attachImage(imageProxy, true);
      }

      // release every frame except the one that keeps the image
      Iterator iterator = entityList.iterator();
      while (iterator.hasNext()) {
         AlgoFrame entity = (AlgoFrame)iterator.next();
         // Frames are compared by identity, so only the chosen frame is kept and every other entry
         // is released.
         if (entity != exceptFrame) {
            entity.release();
            continue;
         }
         VCameraLog.logDebug("AlgoEntitySupport", "release skip exceptFrame");
      }

      ArrayList resultList = new ArrayList<>();
      resultList.add(exceptFrame);
      data.getMode();
      data.getFloatValues();
      // sequence is 1 when the entity source is valid, otherwise the unset marker.
      int mergeType = this.entitySupport.source.isValid() ? 1 : -268435455;
      CaptureResultComposition composition = data.getCaptureResult();
      boolean valid = data.isValid();
      // Crop region null, zoom ratio 0 and state flags -1 are fixed here, while ready mirrors
      // data.isValid().
      CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
      snapshot.resultList = resultList;
      snapshot.sequence = mergeType;
      snapshot.cropRegion = null;
      snapshot.zoomRatio = 0.0F;
      snapshot.ready = valid;
      snapshot.composition = composition;
      snapshot.stateFlags = -1;
      return snapshot;
   }
}
