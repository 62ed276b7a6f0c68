/*
 * Counts algorithm frames until a target count is reached, then asks the algorithm service to
 * score the burst. On success it stores each frame's score through its frame source and delivers
 * the frames to the sink. A state of 5 under lock on completion means abort, so every request is
 * finished with false instead.
 */
package com.android.vcamera.internal;

import java.util.function.Consumer;

public final class VivoMarkScoreEntity2 extends VivoMarkScoreEntity {
   public VivoMarkScoreEntity2(int frameCount) {
      super(frameCount);
   }

   @Override
   public final void scheduleTask(AlgoFrame value) {
      LogUtil.appendAndLog(new StringBuilder("mFrameIndex : ").append(this.frameIndex).append(", mSatisfiedAlgoFrameCount: "), this.maxCount, "VivoPackRawImageMarkScoreEntity");
      // The burst is sent on the call where frameIndex is at least maxCount - 1, after
      // incrementing; e.g. starting from 0 with maxCount 4, the fourth call sends with frameIndex
      // 4.
      if (this.frameIndex >= this.maxCount - 1) {
         this.frameIndex++;
         VCameraLog.logDebug("VivoPackRawImageMarkScoreEntity", "markScore");
         this.algoService.onBurstFrames(this.frameIndex, this.requests, this);
      } else {
         this.frameIndex++;
      }

   }

   @Override
   public final void onSuccess(CaptureResultData result) {
      synchronized(this.lock) {
         if (this.state == 5) {
            VCameraLog.logDebug("VivoPackRawImageMarkScoreEntity", "onTaskComplete, but is abort!");
            this.requests.forEach((Consumer<AlgoFrame>) (value) -> {
               value.finish(false);
            });
            return;
         }

         // State 4 is set under lock, so a later abort check sees the task as completed.
         this.state = 4;
      }

      double[] scores = result.getDoubleValues();
      int count = this.requests.size();

      // scores must hold one value per request, in request order, or indexing throws.
      for(int index = 0; index < count; ++index) {
         AlgoFrame algoFrame = (AlgoFrame)this.requests.get(index);
         VCameraLog.logCaptureWithId("VivoPackRawImageMarkScoreEntity", this.tag, "onTaskComplete markScore " + scores[index]);
         double score = scores[index];
         algoFrame.cameraFrame.getFrameSource().setZoom(score);
         this.sink.deliverResult(((AlgoFrame)this.requests.get(index)).cameraFrame);
      }

   }
}
