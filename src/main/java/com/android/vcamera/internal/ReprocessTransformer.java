/*
 * Turns a node input into a FrameList of reprocess requests. A CaptureResultSnapshot gives one
 * request per AlgoFrame, once every frame is ready, and each request carries the snapshot's crop,
 * zoom, priority, composition and flags. A bare CameraFrame gives a single request with sentinel
 * and null settings. Every request is built while holding the shared ReprocessFrame.lock and is
 * numbered from the shared instanceCount. Multi-camera frames get a GpuProcessRequest instead of a
 * plain ReprocessFrame.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.List;

public final class ReprocessTransformer implements Transformer3 {
   public final ReprocessConfig facade;

   public ReprocessTransformer(ReprocessConfig other) {
      this.facade = other;
   }

   @Override
   public final Object apply(Object input) {
      NodeConfig config = (NodeConfig) input;

      FrameList groups = new FrameList();
      if (config instanceof CaptureResultSnapshot) {
         CaptureResultSnapshot result = (CaptureResultSnapshot) config;
         List list = result.resultList;
         int algoFrameCount = list.size();
         VCameraLog.logCaptureWithId("ReprocessFacade", this.facade.sequenceId, "transform algoFrameCount=" + algoFrameCount);
         // The count is stored on the facade before the readiness check, so it is updated even
         // when the method returns null.
         this.facade.algoFrameCount = algoFrameCount;

         // Every frame has to be ready before any of them is reprocessed
         for (AlgoFrame algoFrame : (List<AlgoFrame>) list) {
            if (!algoFrame.isReady()) {
               // Null means the snapshot is not ready yet; no request has been built and the lock
               // was never taken.
               return null;
            }
         }

         for (AlgoFrame algoFrame : (List<AlgoFrame>) list) {
            CameraFrame cf = algoFrame.cameraFrame;
            int sequence = result.sequence;
            ObservableFuture frameMeta = algoFrame.frameInfo;
            Rect cropRegion = result.cropRegion;
            float zoomRatio = result.zoomRatio;
            CaptureResultComposition composition = result.composition;
            int timeoutMark = result.stateFlags;
            try {
               // The lock is held only while one request is created, numbered and configured, and
               // it is released before that request joins the list.
               ReprocessFrame.lock.acquire();
            }  catch (InterruptedException interruptedException) {
               interruptedException.printStackTrace();
               // Restores the interrupt flag that catching the exception cleared, then reports the
               // interruption as a ProcessingException.
               Thread.currentThread().interrupt();
               throw new ProcessingException("interrupted while waiting for reprocess lock");
            }
            ReprocessFrame reprocess;
            if (cf instanceof MultiCameraFrame) {
               reprocess = new GpuProcessRequest();
            } else {
               reprocess = new ReprocessFrame();
            }
            // incrementAndGet gives each request a distinct index, even when several threads build
            // requests at once.
            reprocess.sequenceIndex = ReprocessFrame.instanceCount.incrementAndGet();
            reprocess.setCameraFrame(cf);
            // On each new request onEnd is called before onStart; both branches keep this order.
            reprocess.onEnd();
            reprocess.onStart();
            reprocess.setPriority(sequence);
            reprocess.setCropRegion(cropRegion);
            reprocess.setZoom(zoomRatio);
            reprocess.frameInfo = frameMeta;
            reprocess.captureResult = composition;
            reprocess.timeoutMark = timeoutMark;
            ReprocessFrame.lock.release();
            groups.items.add(reprocess);
         }
      } else {
         if (!(config instanceof CameraFrame)) {
            // Only snapshots and CameraFrame inputs are accepted; any other NodeConfig stops
            // processing here.
            throw new ProcessingException("last node input type not support!");
         }
         CameraFrame frame = (CameraFrame) config;
         try {
            ReprocessFrame.lock.acquire();
         }  catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            Thread.currentThread().interrupt();
            throw new ProcessingException("interrupted while waiting for reprocess lock");
         }
         ReprocessFrame reprocess;
         if (frame instanceof MultiCameraFrame) {
            reprocess = new GpuProcessRequest();
         } else {
            reprocess = new ReprocessFrame();
         }
         reprocess.sequenceIndex = ReprocessFrame.instanceCount.incrementAndGet();
         reprocess.setCameraFrame(frame);
         reprocess.onEnd();
         reprocess.onStart();
         // Without a snapshot, priority and timeoutMark get the -268435455 sentinel, zoom is 0,
         // and crop, frame info and composition stay null.
         reprocess.setPriority(-268435455);
         reprocess.setCropRegion(null);
         reprocess.setZoom(0.0F);
         reprocess.frameInfo = null;
         reprocess.captureResult = null;
         reprocess.timeoutMark = -268435455;

         ReprocessFrame.lock.release();
         groups.items.add(reprocess);
      }
      return groups;
   }
}
