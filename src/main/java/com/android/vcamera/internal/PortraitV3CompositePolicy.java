package com.android.vcamera.internal;

import android.media.Image;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

public final class PortraitV3CompositePolicy extends MasterCompositePolicy {

  public PortraitV3CompositePolicy(AlgoContext context, ObservableFuture frameMeta) {
    super(context, frameMeta);
  }

  @Override
  public final CaptureResultSnapshot execute(ArrayList frames, CaptureResultData mainCaptureData) {
    VCameraLog.logCaptureWithId("PortraitV3Policy", this.entitySupport.source.sequenceId, "process E");
    long timestamp = mainCaptureData.getTimestamp();
    AlgoFrame basicFrame = FrameIndexHelper.getBasicAlgoFrame(frames, timestamp);
    // No frame matching the main timestamp fails the whole capture.
    if (basicFrame == null) {
      throw new VCaptureException("MasterCompositePolicy match basic frame timestamp error!");
    } else {
      boolean assertionsOff = true;
      if (!assertionsOff && !(basicFrame instanceof MoonFrame)) {
        throw new AssertionError();
      } else {
        AlgoFrame frameToClone;
        // For a MoonFrame, its master frame is cloned and takes the output image; the composite
        // follows its master, as in MasterCompositePolicy.
        if (basicFrame instanceof MoonFrame) {
          MoonFrame moonFrame = (MoonFrame) basicFrame;
          frameToClone = moonFrame.primaryFrame;
          moonFrame.syncImage();
        } else {
          frameToClone = basicFrame;
        }

        AlgoFrame meteringFrame = null;

        try {
          meteringFrame = (AlgoFrame) frameToClone.clone();
        } catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }

        // The latest image is attached only after cloning, so the clone does not carry it.
        // The future throws only when the output image was never set.
        try {
          frameToClone.attachImage(new ImageWrapper((Image) this.imageSupplier.get()), false);
        } catch (InterruptedException | ExecutionException e) {
          throw new VCaptureException("PortraitV3Policy output image error: " + e);
        }
        Iterator iterator = frames.iterator();

        // Release every frame except the basic one, which is kept for the output
        while (iterator.hasNext()) {
          PendingTask frame = (PendingTask) iterator.next();
          if (frame != basicFrame) {
            frame.release();
          } else {
            VCameraLog.logDebug("AlgoEntitySupport", "release skip exceptFrame");
          }
        }

        ArrayList outputFrames = new ArrayList<>();
        // The clone counts its own references from one (PendingTask.clone) before output.
        meteringFrame.retain();
        outputFrames.add(meteringFrame);

        // The retain balances the loop above, which skipped releasing this frame.
        basicFrame.retain();
        outputFrames.add(basicFrame);
        VCameraLog.logCaptureWithId("PortraitV3Policy", this.entitySupport.source.sequenceId, "process X");
        FrameIndexHelper support = this.entitySupport;
        mainCaptureData.getMode();
        mainCaptureData.getFloatValues();
        // Result code 1 means the session is still valid. Any other session state yields a fixed
        // error code.
        int resultCode = support.source.isValid() ? 1 : -268435455;
        CaptureResultComposition composition = mainCaptureData.getCaptureResult();
        boolean burst = mainCaptureData.isValid();
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.resultList = outputFrames;
        snapshot.sequence = resultCode;
        snapshot.cropRegion = null;
        snapshot.zoomRatio = 0.0F;
        snapshot.ready = burst;
        snapshot.composition = composition;
        snapshot.stateFlags = -1;
        return snapshot;
      }
    }
  }
}
