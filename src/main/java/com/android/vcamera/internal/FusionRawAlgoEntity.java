/*
 * Runs a two-stage fusion pass over a batch of frames. dispatchRequest counts calls, and once the
 * counter and the request list both reach maxCount it sends the unwrapped frames to the algorithm
 * service, with this entity as the callback. An HDR reference frame gets an output image; a
 * special-mode reference gets none. onSuccess then splits the requests by the timestamps in the
 * capture result and releases the frames not chosen. It gathers the secondary frames of the chosen
 * MoonFrames and starts a raw NR pass on them, handing both frame lists and the basic frame index
 * to a FusionRawNrCallback.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.List;

public final class FusionRawAlgoEntity extends AlgoContext2 {

  /**
   * Unwrapped copy of the request list, set once the batch is complete in dispatchRequest.
   */
  public ArrayList frames;

  /**
   * First request of the batch; its HDR or special-mode flag picks the branch in dispatchRequest
   * and decides the extra release step in onSuccess.
   */
  public AlgoFrame referenceFrame;

  /**
   * Clone of the basic frame's primary frame, made in onSuccess; if cloning throws, the field
   * keeps its previous value.
   */
  public AlgoFrame referenceCopy;

  /**
   * Clone of the basic frame's secondary frame, made the same way.
   */
  public AlgoFrame slaveCopy;

  /**
   * Image of the basic frame's secondary frame, used as the output target of the raw NR pass.
   */
  public Image slaveOutputImage;

  /**
   * Output image passed to the service in the HDR branch of dispatchRequest.
   */
  public Image pixelShiftOutput;

  @Override
  public final String getLogTag() {
    return "FusionRawAlgoEntity";
  }

  @Override
  public final void dispatchRequest(AlgoFrame algoFrame) {
    VCameraLog.logCaptureWithId("FusionRawAlgoEntity", tag, "processImpl E");
    frameIndex++;
    // Proceeds only on the call that brings the counter exactly to maxCount with every
    // frame present. Earlier calls return, and so do later ones because the counter has passed the
    // target.
    if (frameIndex != maxCount || requests.size() != maxCount) {
      return;
    }

    frames = frameIndexHelper.unwrapAlgoFrames(requests);
    referenceFrame = (AlgoFrame) requests.get(0);
    // The algorithm parameters come from the first request and are sent on as they are, apart from
    // the basic frame index added in the HDR branch.
    AlgoExtendRequestConfig config = ((AlgoFrame) requests.get(0)).getAlgoParams();
    if (referenceFrame.isHdrFrame()) {
      VCameraLog.logCaptureWithId("FusionRawAlgoEntity", tag, "processImpl isPixelShift");
      // A missing basic timestamp is looked up as 0.
      long basicFrameTs = context.basicTimestamp == null ? 0 : (Long) context.basicTimestamp.value;
      int basicFrameIndex = frameIndexHelper.findBasicFrameIndex(frames, basicFrameTs);
      config.callbackConfig.metadataMap.put(VendorResultKeys.basicFrameIndexKey, basicFrameIndex);
      pixelShiftOutput = outputImage;
      algoService.onImageList(frames, pixelShiftOutput, config, this);
    } else if (referenceFrame.isSpecialMode()) {
      VCameraLog.logCaptureWithId("FusionRawAlgoEntity", tag, "processImpl isSuperSolution");
      algoService.onImageList(frames, null, config, this);
    } else {
      // A reference frame that is neither HDR nor special-mode ends the complete batch with this
      // exception.
      throw new UnsupportedOperationException("fusion unsupported operation other algo mode!");
    }
  }

  public FusionRawAlgoEntity(int id) {
    super(id);
  }

  /**
   * Called when the capture task completes; runs the raw NR pass on the selected frames.
   *
   * @param result the output result of capture task
   */
  @Override
  public final void onSuccess(CaptureResultData result) {
    VCameraLog.logCaptureWithId("FusionRawAlgoEntity", tag, "onTaskComplete E");
    // These timestamps go to splitByTimestamps together with the requests, and every frame that is
    // not selected is released at once.
    long[] rawTsArray = result.getLongValues();
    FrameSplit splitResult =
        frameIndexHelper.splitByTimestamps(requests, rawTsArray);

    List<AlgoFrame> selectedFrames = splitResult.selectedFrames;
    List<AlgoFrame> otherFrames = splitResult.otherFrames;

    for (AlgoFrame frame : otherFrames) {
      frame.release();
    }

    long basicFrameTs = context.basicTimestamp == null ? 0 : (Long) context.basicTimestamp.value;
    VCameraLog.logCaptureMessage("basicFrameTs: " + basicFrameTs);
    // A zero basic timestamp, whether the context value is missing or zero, falls back to the
    // result's own timestamp. For example, with no context value and a result timestamp of 5000,
    // the selected frames are searched for 5000.
    if (basicFrameTs == 0) {
      basicFrameTs = result.getTimestamp();
    }
    final int foundFrameIndex =
        frameIndexHelper.findBasicFrameIndex(selectedFrames, basicFrameTs);
    // With no matching timestamp, the first selected frame serves as the basic frame.
    final int basicFrameIndex = foundFrameIndex < 0 ? 0 : foundFrameIndex;
    VCameraLog.logCaptureMessage("selectAlgoFrameList:" + selectedFrames.size() + " basicFrameIndex:" + basicFrameIndex);
    // basicFrameIndex is inside selectedFrames unless that list is empty.
    AlgoFrame basicAlgoFrame = selectedFrames.get(basicFrameIndex);
    try {
      referenceCopy = (AlgoFrame) ((MoonFrame) basicAlgoFrame).primaryFrame.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    try {
      slaveCopy = (AlgoFrame) ((MoonFrame) basicAlgoFrame).secondaryFrame.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    // Unwrapped from the selected frames before any release; this list goes to the callback
    // together with the secondary-frame list.
    final ArrayList mSelectedFramesBeforeClone = ((ArrayList) frameIndexHelper.unwrapAlgoFrames(selectedFrames));
    final ArrayList mSlaveRawNrOutputImageList = new ArrayList<>();
    // Each selected frame must be a MoonFrame, because the cast below fails for any other type.
    for (AlgoFrame frame : selectedFrames) {
      assert frame instanceof MoonFrame;
      mSlaveRawNrOutputImageList.add(((MoonFrame) frame).secondaryFrame);
    }
    AlgoFrame mUltraWideRawFrame = ((MoonFrame) basicAlgoFrame).secondaryFrame;
    slaveOutputImage = mUltraWideRawFrame.getFrameInfo().getImage();
    VCameraLog.logCaptureMessage("mSlaveRawNrOutputImage width:" + slaveOutputImage.getWidth() + " mSlaveRawNrOutputImage hight:" + slaveOutputImage.getHeight());
    // The result metadata is built under this entity's tag and carries an optional merge number,
    // raw NR mode 1 and the basic frame index.
    DefaultConfig resultConfig = new DefaultConfig(tag);
    // -268435455 marks a missing merge number
    Object mergeNum = context.vivoRequest == null ? null : context.vivoRequest.getVivoValue(VivoCaptureRequest.mergeNum);
    int mMergeNumRequestEdit = mergeNum == null ? -268435455 : (Integer) mergeNum;
    if (mMergeNumRequestEdit != -268435455) {
      resultConfig.metadataMap.put(VendorResultKeys.mergeNumKey, mMergeNumRequestEdit);
    }
    AlgoExtendRequestConfig config = new AlgoExtendRequestConfig();
    config.callbackConfig = resultConfig;
    config.rawNrEnabled = true;
    config.callbackConfig.metadataMap.put(VendorResultKeys.rawnrModeKey, 1);
    config.callbackConfig.metadataMap.put(VendorResultKeys.basicFrameIndexKey, basicFrameIndex);//basic index;

    // The unwrapped frames are released here only when the reference frame is HDR, before the raw
    // NR call.
    if (referenceFrame.isHdrFrame()) {
      for (Object frame : mSelectedFramesBeforeClone) {
        ((AlgoFrame) frame).release();
      }
    }

    // The raw NR pass runs on the secondary frames only and writes into the basic frame's
    // secondary image. Its result goes to FusionRawNrCallback, not back to this entity.
    algoService.onImageList(mSlaveRawNrOutputImageList, slaveOutputImage, config, new FusionRawNrCallback(this, mSlaveRawNrOutputImageList, mSelectedFramesBeforeClone, basicFrameIndex));

    VCameraLog.logCaptureWithId("FusionRawAlgoEntity", tag, "onTaskComplete X");
  }

}
