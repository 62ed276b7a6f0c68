package com.android.vcamera.internal;

import android.media.Image;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Iterator;

public final class PortraitV3CompositePolicy extends MasterCompositePolicy {

  public PortraitV3CompositePolicy(AlgoContext context, ObservableFuture frameMeta) {
    super(context, frameMeta);
  }

  @Override
  public final CaptureResultSnapshot execute(ArrayList frames, CaptureResultData mainCaptureData) {
    VCameraLog.logCaptureWithId("PortraitV3Policy", this.entitySupport.session.captureId, "process E");
    long timestamp = mainCaptureData.getTimestamp();
    AlgoFrame basicFrame = AlgoEntitySupport.getBasicAlgoFrame(frames, timestamp);
    // No frame matching the main timestamp fails the whole capture.
    if (basicFrame == null) {
      throw new VCaptureException("MasterCompositePolicy match basic frame timestamp error!");
    } else {
      boolean assertionsOff = true;
      if (!assertionsOff && !(basicFrame instanceof MoonFrame)) {
        throw new AssertionError();
      } else {
        AlgoFrame frameToClone;
        // For a MoonFrame, its source frame is cloned and the converter's image copier is reset.
        if (basicFrame instanceof MoonFrame) {
          MoonFrame moonFrame = (MoonFrame) basicFrame;
          frameToClone = moonFrame.primaryFrame;
          moonFrame.pipeline.converter.getImageCopier().reset();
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
        frameToClone.attachImage(new ImageWrapper((Image) this.latestImage.get()), false);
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
        // The clone's result is reset before output.
        meteringFrame.getResult().reset();
        meteringFrame.retain();
        outputFrames.add(meteringFrame);

        // The retain balances the loop above, which skipped releasing this frame.
        basicFrame.retain();
        outputFrames.add(basicFrame);
        VCameraLog.logCaptureWithId("PortraitV3Policy", this.entitySupport.session.captureId, "process X");
        AlgoEntitySupport support = this.entitySupport;
        mainCaptureData.updateMetadata();
        mainCaptureData.updateStatus();
        // Result code 1 means the session is still valid. Any other session state yields a fixed
        // error code.
        int resultCode = support.session.isValid() ? 1 : -268435455;
        CaptureResultComposition composition = mainCaptureData.getComposition();
        boolean burst = mainCaptureData.isBurst();
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.frames = outputFrames;
        snapshot.resultCode = resultCode;
        snapshot.extras = null;
        snapshot.ratio = 0.0F;
        snapshot.burst = burst;
        snapshot.composition = composition;
        snapshot.index = -1;
        return snapshot;
      }
    }
  }
}
