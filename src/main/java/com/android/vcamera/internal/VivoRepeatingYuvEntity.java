/*
 * Handles repeating YUV frames for an algorithm and branches on zoomInfo.mode from each frame's
 * request info. In submitRequest, frames in mode 1 or 2 skip the algorithm: their buffers are
 * built directly, their capture result is kept in lastCaptureResult, and the result goes straight
 * to pipelineNode. Frames in other modes run processImpl on the worker. processBuffers extends the
 * parent's buffers, sets frameCount by mode, and copies the kept capture result onto the buffer
 * keyed 256.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.os.SharedMemory;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class VivoRepeatingYuvEntity extends YuvAlgoEntity {

  /**
   * Set only on the mode 1 or 2 path of submitRequest; once set, processBuffers copies it onto the
   * buffer keyed 256.
   */
  public CaptureResult lastCaptureResult;

  @Override
  public final FrameBuffers processBuffers(
      CaptureFrameData frameData, AlgoFrame algoFrame, ByteBuffer[] buffers) {
    FrameBuffers processBuffers = super.processBuffers(frameData, algoFrame, buffers);
    ZoomInfo zoomInfo = algoFrame.cameraFrame.requestInfo;
    int mode = zoomInfo.mode;
    int frameCount;
    // Mode 1 gives frameCount 5 and mode 2 gives 2. Any other mode sets 3 and fires the event on
    // pipelineNode only when zoomInfo.isEnabled(); otherwise the parent's count stays.
    if (mode != 1) {
      if (mode != 2) {
        if (zoomInfo.isEnabled()) {
          processBuffers.frameCount = 3;
          PipelineNode node = this.pipelineNode;
          EventGenerator.generateEvent(node, AbstractCameraBase2.class);
          node.onExecute();
        }
      } else {
        frameCount = 2;
        processBuffers.frameCount = frameCount;
      }
    } else {
      frameCount = 5;
      processBuffers.frameCount = frameCount;
    }

    if (this.lastCaptureResult != null) {
      CameraFrame cameraFrame = processBuffers.getBuffer(256);
      cameraFrame.captureResult =
          this.lastCaptureResult;
    }

    return processBuffers;
  }

  @Override
  public final void submitRequest(AlgoFrame algoFrame) {
    VCameraLog.logCaptureWithId("VivoRepeatingYuvEntity", captureId, "process E");
    ZoomInfo zoomInfo = algoFrame.cameraFrame.requestInfo;
    int frameMode = zoomInfo.mode;
    String str;
    long logId;
    // Modes other than 1 and 2 go to the worker, so this method returns before processImpl
    // finishes.
    if (frameMode != 2 && frameMode != 1) {
      worker.execute(
          () -> {
            VCameraLog.logDebug("VivoRepeatingYuvEntity", "processImpl E");
            this.processImpl(algoFrame);
            VCameraLog.logDebug("VivoRepeatingYuvEntity", "processImpl X");
          });
      logId = captureId;
      str = "process X";
    } else {
      VCameraLog.logCaptureWithId("VivoRepeatingYuvEntity", captureId, "process isMiddleFrame E");
      FrameInfo frameInfo = algoFrame.getFrameInfo();
      CaptureResult mLastCaptureResult = algoFrame.getCaptureResult();
      FrameBuffers frameBuffers = FrameBufferFactory.create(frameInfo, mLastCaptureResult);
      int mode = zoomInfo.mode;
      if (mode == 1 || mode == 2) {
        frameBuffers.frameCount = 2;
      } else if (zoomInfo.isEnabled()) {
        frameBuffers.frameCount = 3;
      }
      NodeResult result = new NodeResult();
      result.buffers = frameBuffers;
      result.source = pipelineNode;
      // The capture result is kept before the frame is released, and the release happens before
      // the result reaches pipelineNode.
      this.lastCaptureResult = algoFrame.getCaptureResult();
      algoFrame.release();
      pipelineNode.onResult(result);
      logId = captureId;
      str = "process isMiddleFrame X";
    }
    VCameraLog.logCaptureWithId("VivoRepeatingYuvEntity", logId, str);
  }

  @Override
  public final void processImpl(AlgoFrame frame) {
    // Create task
    SharedMemory[] buffers = allocateSharedMemory(frame);
    VCameraLog.logDebug("VivoYuvAlgoEntity", "processImpl algoExtendRequestConfig=" + frame.getAlgoParams());
    TaskBase task = new TaskBase(this, frame, buffers);

    // Execute it
    ArrayList<AlgoFrame> frames = new ArrayList<>();
    // The frame goes out as a one-item batch with its shared memory and algorithm parameters;
    // TaskBase holds this entity, the frame and those buffers.
    frames.add(frame);
    algoService.onBufferBatch(frames, buffers, frame.getAlgoParams(), task);
  }
}
