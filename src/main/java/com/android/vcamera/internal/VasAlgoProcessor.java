/*
 * Turns camera frames and their metadata into requests for an external algorithm service and sends
 * them through its primary or secondary context. The frame callbacks gather input images and
 * per-frame metadata compositions with the fill helpers. buildProcessParam or buildY2yParam then
 * wraps inputs, outputs and compositions into a ProcessParam, and putAlgoTypes writes the list of
 * algorithm stages into the first composition. Two ready flags record whether each context has
 * been initialized, so that init runs once before process on the paths that check them. Results
 * come back through callback objects, which are tied to handler when the frame's params set
 * asyncCallback; onTimestamp aborts a request and onError releases the primary context.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.util.Size;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.datastruct.AbortParam;
import com.vivo.vivo3rdalgoservice.datastruct.InitParam;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.ReleaseParam;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.enumeration.MetadataTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VasAlgoProcessor extends CaptureMetadataHelper implements FrameCallback {
    private static final String TAG = "VivoNewVasAlgoService";

    /**
     * Request keys whose values copyRequestMetadata copies into a composition, each stored under
     * the key's own name. Adding a key here is enough to forward it to the algorithm service.
     */
    public static final CaptureRequest.Key[] copyKeys = {
            CameraRequestKeys.uiSwitchState,
            CameraRequestKeys.captureFrameControl,
            CameraRequestKeys.sceneMode,
            CameraRequestKeys.bokehFacula,
            CameraRequestKeys.currentUiModule,
            CameraRequestKeys.rawHdrParams,
            CameraRequestKeys.satAppControlInfo,
            CameraRequestKeys.motionLevel,
            CameraRequestKeys.requestId
    };

    /**
     * Set true only after the primary context's init call returns without throwing. If init
     * throws, the flag stays false and the next checking callback tries init again.
     */
    public boolean algoContextReady = false;
    /**
     * Same guard for the secondary context; only onBurstFrames reads and sets it.
     */
    public boolean referenceContextReady = false;
    /**
     * Used for callback delivery only when the params ask for asyncCallback; otherwise the
     * callbacks are built without it.
     */
    public final Handler handler;

    public VasAlgoProcessor(Handler handler) {
        super();
        this.handler = handler;
    }

    /**
     * Builds the ordered stage list and stores it as a String array under ALGORITHM_TYPE in the
     * first composition only. captureResultList must not be empty, because element 0 is read
     * unconditionally. The mode read from the result drives the base feature tags, while the
     * currentModeEx argument only selects the extra trailing stages.
     */
    public static void putAlgoTypes(long currentModeEx, ArrayList<CaptureResultComposition> captureResultList, AlgoExtendRequestConfig tb) {
        // The cast requires the stored value to be a Long or null; null is passed straight on to
        // buildFeatureTags.
        Long _currentMode = (Long) captureResultList.get(0).getCaptureResult().get(VivoCaptureResultKeys.currentModeEx);
        boolean isMotionPhoto;
        try {
            Integer motionVersion = (Integer) captureResultList.get(0).getCaptureResult()
                    .get(VivoCaptureResultKeys.motionVersion);
            // Motion photo when the low two bits are both set or bit 2 is set: 3 and 4 give true,
            // 1 and 2 give false, and null gives false. A failed cast lands in the catch and also
            // gives false.
            isMotionPhoto = motionVersion != null && ((motionVersion & 0x3) == 0x3
                    || (motionVersion & 0x4) == 0x4);
        } catch (Exception e) {
            isMotionPhoto = false;
        }
        ArrayList<String> algoTypes = AlgoFeatureUtils.buildFeatureTags(_currentMode, isMotionPhoto);
        if (tb != null && tb.lowLatencyEnabled) {
            // ArrayList.remove(Object) drops only the first "beauty" entry and does nothing if
            // there is none.
            algoTypes.remove("beauty");
            if (Utils.isVCF2AndHigherVersion()) {
                algoTypes.add("echo");
                algoTypes.add("distortion");
            }
            VCameraLog.logDebug(TAG, "algoTypes: previewReference:" + algoTypes);
        }
        // Extra algorithm stages selected by the mode type
        if (currentModeEx == 4398046511104L) {
            // Only the three listed values add stages. Any other value, including the 0 passed by
            // the single-frame and list paths, leaves the list as buildFeatureTags and the
            // low-latency step made it.
            algoTypes.add("jpegEncode");
        } else if (currentModeEx == 2L) {
            algoTypes.add("frameClarOnly");
        } else if (currentModeEx == 4L) {
            algoTypes.add("bestMoment");
            algoTypes.add("jpegEncode");
        }
        VCameraLog.logDebug(TAG, "currentMode: " + _currentMode
                + "  algoTypes = " + algoTypes
                + "  modeType = " + currentModeEx
                + "  motionVersion = " + isMotionPhoto);
        ((CaptureResultComposition) captureResultList.get(0)).putMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE,
                algoTypes.toArray(new String[0]));
    }

    /**
     * Inputs come from captureResultList and outputs from outputImages followed by sharedBuffers,
     * in that order. width and height are applied only to shared-buffer outputs.
     * captureResultCompositions must hold at least one entry, because putAlgoTypes reads element
     * 0. The request is always "shotProcess" with asynchronous processing.
     */
    public static ProcessParam buildProcessParam(long modeType,
                                                 ArrayList<Image> captureResultList,
                                                 SharedMemory[] sharedBuffers,
                                                 Image[] outputImages,
                                                 ArrayList<CaptureResultComposition> captureResultCompositions,
                                                 int width, int height,
                                                 AlgoExtendRequestConfig tb, boolean isJpeg) {

        ArrayList<VImage> inputVImageList = new ArrayList<>();
        for (int i = 0; i < captureResultList.size(); i++) {
            Image image = captureResultList.get(i);
            VImage vImage;
            // PRIVATE images have no CPU-readable planes, so the hardware buffer is described as
            // NV21 with plane sizes and row strides computed from a width adjusted by the
            // alignment helper. The VImage still reports the image's own width and height.
            if (image.getFormat() == ImageFormat.PRIVATE) {
                String imageFormat = "NV21";
                int algoWidth = Utils.getUpscale64BitAlignValue(image.getWidth(), 1);
                int algoHeight = image.getHeight();
                int[] planeSize = VImage.computePlaneSizes(imageFormat,algoWidth,algoHeight);
                int[] rowStrides = VImage.computeRowStrides(imageFormat,algoWidth);
                vImage = new VImage(imageFormat,image.getHardwareBuffer(),planeSize,
                        image.getWidth(),image.getHeight(),rowStrides);
            } else {
                String imageFormat;
                switch (image.getFormat()) {
                    case ImageFormat.RAW10:
                        imageFormat = "MIPI_RAW10";
                        break;
                    case ImageFormat.YUV_420_888:
                        imageFormat = "NV21";
                        break;
                    case ImageFormat.RAW_SENSOR:
                        imageFormat = "RAW16";
                        break;
                    default:
                        imageFormat = "";
                        break;
                }
                // Non-PRIVATE images are passed as the Image itself plus its hardware buffer, with
                // a format string mapped from the image format.
                vImage = new VImage(imageFormat, image, image.getHardwareBuffer());
            }
            inputVImageList.add(vImage);
        }

        ArrayList<VImage> outputVImageList = new ArrayList<>();
        if (outputImages != null) {
            for (Image image : outputImages) {
                // Null entries are skipped, and so are images without a hardware buffer, so the
                // output list can be shorter than outputImages.
                if (image == null) {
                    continue;
                }
                HardwareBuffer hardwareBuffer = image.getHardwareBuffer();
                if (hardwareBuffer != null) {
                    // YUV_420_888 maps to NV21; every other format is labelled RAW16.
                    String imageFormat = image.getFormat() == ImageFormat.YUV_420_888 ?
                            "NV21" : "RAW16";
                    VCameraLog.logDebug(TAG, "hardwareBuffer width:" + hardwareBuffer.getWidth()
                            + " height:" + hardwareBuffer.getHeight());
                    outputVImageList.add(new VImage(imageFormat, hardwareBuffer,
                            hardwareBuffer.getWidth(), hardwareBuffer.getHeight()));
                }
            }
        }
        // Each shared buffer becomes one output of width × height. It is JPEG when isJpeg is set
        // and NV21 otherwise, and its single stride and plane size override whatever the
        // constructor set.
        if (sharedBuffers != null && sharedBuffers.length != 0) {
            for (SharedMemory buffer : sharedBuffers) {
                String imageFormat =  isJpeg? "JPEG": "NV21";
                VImage vImage = new VImage(imageFormat, buffer, width, height);
                // One plane whose size is the whole buffer: for a 4096-byte buffer with width 64
                // this gives strides {64} and plane sizes {4096}.
                vImage.mRowStrides = new int[] {width};
                vImage.mPlaneSizes = new int[] {buffer.getSize()};
                outputVImageList.add(vImage);
            }
        }

        // This runs before the ProcessParam is built because it mutates the first composition,
        // which is packed into mData below.
        putAlgoTypes(modeType, captureResultCompositions, tb);
        ProcessParam processParam = new ProcessParam();
        processParam.mRequestType = "shotProcess";
        processParam.mAsyncProcess = true;
        processParam.mData = new VImageData(inputVImageList.toArray(new VImage[0]),
                outputVImageList.toArray(new VImage[0]),
                captureResultCompositions.toArray(new CaptureResultComposition[0]));
        return processParam;
    }

    /**
     * Prepares a YUV-to-YUV request for a batch of frames whose outputs are the shared buffers.
     * The first frame supplies the watermark metadata and the base size. tb is dereferenced for
     * forceEnabled, so callers pass a non-null config. Example: when swEncodeEnabled and
     * forceEnabled are both set, modeType ends as 4, which adds the bestMoment and jpegEncode
     * stages.
     */
    public static ProcessParam buildY2yParam(ArrayList<AlgoFrame> algoFrameList,
                                             SharedMemory[] sharedBuffers, AlgoExtendRequestConfig tb) {
        long modeType = 0;
        if (tb != null && tb.swEncodeEnabled) {
            modeType = 4398046511104L;
        }
        // This is checked after swEncodeEnabled, so best-moment wins when both are set.
        if (tb.forceEnabled) {
            modeType = 4L;
        }

        final AlgoFrame processingRequest = algoFrameList.get(0);
        ArrayList<Image> captureResultList = new ArrayList<>();
        ArrayList<HardwareBuffer> hardwareBufferList = new ArrayList<>();
        ArrayList<CaptureResultComposition> captureResultCompositions = new ArrayList<>();
        // The four lists are passed in empty and read afterwards; captureResultCompositions.get(0)
        // below requires this call to add at least one composition.
        fillCaptureResult(algoFrameList, tb, captureResultList, hardwareBufferList, captureResultCompositions);


        Integer[] frameSize = null;
        try {
            // A failed read or cast is only logged and frameSize stays null, which turns off the
            // watermark metadata, the border growth and the JPEG switch below.
            frameSize = (Integer[]) processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkFrameSize);
        } catch (Exception e) {
            VCameraLog.logError(TAG, "get hal VivoCaptureResultKey.VIVO_KEY_WATERMARK_FRAME_SIZE error");
        }

        if (frameSize != null) {
            VCameraLog.logDebug(TAG, "frameSize: " + Arrays.toString(frameSize));
            // Watermark values from the first frame's result are copied into the first composition
            // only, under the names the service reads. They are copied only when the frame-size
            // array is present.
            captureResultCompositions.get(0).putMetadata("vivo.parameter.watermark_frame_size", frameSize);
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark_pic",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkPic));
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermark));
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark_name",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkName));
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark_pack",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkPack));
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark_frame_effect",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkFrameEffect));
            captureResultCompositions.get(0).putMetadata("vivo.control.watermark_3A_params",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermark3AParams));
            captureResultCompositions.get(0).putMetadata("vivo.parameter.watermark_color",
                    processingRequest.getCaptureResult().get(VivoCaptureResultKeys.watermarkColor));
        }

        ImageFrame frameInfo = processingRequest.getFrameInfo();
        int width = frameInfo.getWidth();
        int height = frameInfo.getHeight();
        boolean isJpeg = false;
        Object outputWidthObj = captureResultCompositions.get(0).getMetadata("algo.param.dstwidth");
        // Destination sizes set in the composition by the fill step override the frame size.
        // Unboxing via the (int) cast requires each value to be an Integer.
        if (outputWidthObj != null) {
            width = (int) outputWidthObj;
        }
        Object outputHeightObj = captureResultCompositions.get(0).getMetadata("algo.param.dstheight");
        if (outputHeightObj != null) {
            height = (int) outputHeightObj;
        }

        // Add the watermark frame borders; the axes swap for frames rotated by 90 or 270 degrees
        if (frameSize != null && frameSize.length ==31 && (frameSize[30] == 90 || frameSize[30] == 270)) {
            // Example with a 4000×3000 frame and elements 2..5 equal to 10, 20, 30, 40: at 90
            // degrees the result is 4060×3040, and at 0 degrees it is 4040×3060. A length other
            // than 31, or any other angle, keeps the size unchanged.
            width = width + frameSize[3] + frameSize[5];
            height = height + frameSize[2] +  frameSize[4];
        } else if (frameSize != null && frameSize.length == 31 && (frameSize[30] == 0 || frameSize[30] == 180)) {
            width = width + frameSize[2] + frameSize[4];
            height = height + frameSize[3] +  frameSize[5];
        }

        // The shared-buffer outputs are labelled JPEG only when the first element of the
        // 31-element array is non-zero and the first frame is a MoonFrame.
        if (frameSize != null && frameSize.length == 31 && frameSize[0] !=0 &&
                (processingRequest instanceof MoonFrame)) {
            isJpeg = true;
        }
        VCameraLog.logDebug(TAG, "y2y packed frame outputWidth: " + width +
                " outputHeight: " + height + " isJpeg: " + isJpeg);

        // No graphic output images are given, so the outputs are only the shared buffers, at the
        // width and height computed above.
        return buildProcessParam(modeType, captureResultList, sharedBuffers, null,
                captureResultCompositions, width, height, tb, isJpeg);
    }

    @Override
    public final int getFormat() {
        return 1;
    }

    /**
     * Each key is copied separately and its failure is only logged, so one bad key does not stop
     * the rest. softbrp mode is added only when the request carries a non-null value.
     */
    public final void copyRequestMetadata(CaptureRequestData captureResult,
                                  CaptureResultComposition compositions, VivoCaptureRequest request){
        for (CaptureRequest.Key<?> key : copyKeys) {
            try {
                compositions.putMetadata(key.getName(), captureResult.get(key));
            } catch (Exception e) {
                VCameraLog.logDebug(TAG, "putMetadata fail :" + e.getMessage());
            }
        }

        Integer softbrpMode = (Integer)request.getVivoValue(VivoCaptureRequest.softbrpMode);
        if (softbrpMode != null) {
            compositions.putMetadata("vivo.parameter.softbrp_mode", softbrpMode);
        }
    }

    @Override
    public final void onCaptureCompleted(CaptureResult partialResult,
                                         List requestInfoList,
                                         String cameraId, CameraCharacteristics characteristics,
                                         Size downSize, VivoCaptureRequest request) {
        try {
            // Runs init on the primary context once before the first process call; the flag
            // changes only if init returns.
            if (!algoContextReady) {
                VCameraLog.logDebug(TAG, "initReferenceContext");
                InitParam initParam = new InitParam(true, null);
                AlgoServiceManager.getInstance().algoService.getPrimaryContext().init(initParam, null);
                algoContextReady = true;
            }
            VCameraLog.logDebug(TAG, "preInitAlgo");
            ProcessParam processParam = new ProcessParam();
            processParam.mRequestType = "shotProcess";
            processParam.mAsyncProcess = true;
            CaptureResultComposition[] compositions = new CaptureResultComposition[]
                    {new CaptureResultComposition(partialResult)};

            // This flag marks the request as a pre-initialization pass: it carries metadata but no
            // input or output images.
            compositions[0].putMetadata("vivo.control.preInitAlgo", 1);

            boolean isMotionPhoto = false;
            try {
                Integer motionVersion = (Integer) compositions[0].getCaptureResult()
                        .get(VivoCaptureResultKeys.motionVersion);
                isMotionPhoto = motionVersion != null && ((motionVersion & 0x3) == 0x3
                        || (motionVersion & 0x4) == 0x4);
            } catch (Exception e) {
                // ignore
            }
            // Here the mode comes from the first request entry, whereas putAlgoTypes reads it from
            // the capture result. requestInfoList must be non-empty and hold CaptureRequestData.
            final Long _currentMode = (Long) ((CaptureRequestData) requestInfoList.get(0))
                    .get(CameraRequestKeys.currentModeEx);
            ArrayList<String> algoTypes = AlgoFeatureUtils.buildFeatureTags(_currentMode, isMotionPhoto);
            // Static camera metadata, request keys and the stage list all go into the single
            // composition built from the partial result.
            CaptureMetadataHelper.putStaticMetadata(cameraId, downSize, characteristics, compositions[0]);
            copyRequestMetadata((CaptureRequestData) requestInfoList.get(0), compositions[0], request);
            compositions[0].putMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE,
                    algoTypes.toArray(new String[0]));
            AlgoFeatureUtils.writeAlgoMetadata(compositions[0], request);
            processParam.mData = new VImageData(new VImage[0],
                    new VImage[0],
                    compositions);
            // The null callback means no result is delivered for this pre-init request.
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, null);
        } catch (Exception e) {
            // Any exception from init or process is logged and swallowed, so a failure here never
            // reaches the capture callback caller.
            VCameraLog.logError(TAG, "preInitAlgo failed, InvalidInputException " + e.getMessage());
        }
    }

    /**
     * Delegates with no shared buffers, so the single given image is the only output.
     */
    @Override
    public final void onImageReady(AlgoFrame processingRequest, Image image,
                                   ResultCallback6 resultCallback) {
        onSharedBufferReady(processingRequest, image, null, resultCallback);
    }

    /**
     * Single-frame path: the frame's data fills one composition, and image and sharedBuffers
     * become the outputs at the frame's own size. modeType 0 adds no extra stages. An init failure
     * is rethrown as RuntimeException, while a process failure is only logged.
     */
    @Override
    public final void onSharedBufferReady(AlgoFrame processingRequest, Image image,
                                          SharedMemory[] sharedBuffers,
                                          ResultCallback6 resultCallback) {
        VCameraLog.logCaptureWithId(TAG, processingRequest.timestamp, "r2r sinle frame E");
        ArrayList<Image> captureResultList = new ArrayList<>();
        ArrayList<HardwareBuffer> hardwareBufferList = new ArrayList<>();
        ArrayList<CaptureResultComposition> captureResultCompositions = new ArrayList<>();
        fillCaptureResultWithImage(processingRequest, null, captureResultList,
                hardwareBufferList, captureResultCompositions, new ArrayList<>());
        // The frame's own algo params serve as tb, so their low-latency setting affects the stage
        // list; getAlgoParams must not return null, since asyncCallback is read from it below.
        ProcessParam processParam = buildProcessParam(0, captureResultList, sharedBuffers,
                new Image[] {image}, captureResultCompositions,
                processingRequest.getFrameInfo().getWidth(),
                processingRequest.getFrameInfo().getHeight(),
                processingRequest.getAlgoParams(),
                false);
        // With asyncCallback set, the callback is built with handler.
        VasProcessCallback callback = processingRequest.getAlgoParams().asyncCallback ?
                new VasProcessCallback(resultCallback, handler) : new VasProcessCallback(resultCallback);

        try {
            // Init must happen before process on the primary context; the ProcessParam is built
            // first because building it makes no service calls.
            if (!algoContextReady) {
                VCameraLog.logDebug(TAG, "initAlgoContext");
                InitParam initParam = new InitParam(true, null);
                AlgoServiceManager.getInstance().algoService.getPrimaryContext().init(initParam, null);
                algoContextReady = true;
            }
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            throw new RuntimeException("initAlgo fail:" + e.getMessage());
        }
        try {
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureWithId(TAG, processingRequest.timestamp, "r2r sinle frame X");
    }

    @Override
    public final void onImageList(List processingRequest,
                                  Image image, AlgoExtendRequestConfig tb,
                                  ResultCallback6 resultCallback) {
        onImageListWithBuffers(processingRequest, image, null, tb, resultCallback);
    }

    /**
     * Multi-frame path: every frame in the list becomes an input, while the first frame's size is
     * used for shared-buffer outputs. Init and error handling match onSharedBufferReady. tb must
     * be non-null, because asyncCallback is read from it.
     */
    @Override
    public final void onImageListWithBuffers(List processingRequest,
                                     Image image, SharedMemory[] sharedBuffers,
                                     AlgoExtendRequestConfig tb,
                                     ResultCallback6 resultCallback) {
        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp, "r2r packed frame E");
        ArrayList<Image> captureResultList = new ArrayList<>();
        ArrayList<HardwareBuffer> hardwareBufferList = new ArrayList<>();
        ArrayList<CaptureResultComposition> captureResultCompositions = new ArrayList<>();
        ArrayList<Double> captureRequestInfos = new ArrayList<>();

        // The size is taken from the first frame only; later frames in the list do not change it.
        ImageFrame frameInfo =  ((AlgoFrame) processingRequest.get(0)).getFrameInfo();
        fillCaptureResultExtended(processingRequest, tb, captureResultList, hardwareBufferList,
                captureResultCompositions, captureRequestInfos);
        ProcessParam processParam = buildProcessParam(0, captureResultList, sharedBuffers,
                new Image[] {image}, captureResultCompositions,
                frameInfo.getWidth(), frameInfo.getHeight(),
                tb,
                false);
        VasProcessCallback callback = tb.asyncCallback ? new VasProcessCallback(resultCallback, handler) :
                new VasProcessCallback(resultCallback);
        try {
            if (!algoContextReady) {
                VCameraLog.logDebug(TAG, "initAlgoContext");
                InitParam initParam = new InitParam(true, null);
                AlgoServiceManager.getInstance().algoService.getPrimaryContext().init(initParam, null);
                algoContextReady = true;
            }
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            throw new RuntimeException("initAlgo fail:" + e.getMessage());
        }
        try {
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp, "r2r packed frame X");
    }

    @Override
    public final void onBufferBatch(ArrayList processingRequest,
                                    SharedMemory[] sharedBuffers,
                                    AlgoExtendRequestConfig tb,
                                    TaskBase task) {
        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp,
                "SharedMemory. y2y packed frame E");
        // The request is built by buildY2yParam, so watermark sizing and the JPEG switch apply.
        // This path does not check algoContextReady and goes straight to process on the primary
        // context.
        ProcessParam processParam = buildY2yParam(processingRequest, sharedBuffers, tb);
        // AlgoProcessCallback is tied to task rather than to a result listener; handler is used
        // only when tb.asyncCallback is set.
        AlgoProcessCallback callback = tb.asyncCallback ? new AlgoProcessCallback(task, handler) : new AlgoProcessCallback(task);
        try {
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }

        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp,
                "SharedMemory. y2y packed frame X");
    }

    /**
     * Y2Y batch whose outputs are graphic images instead of shared memory. The mode selection
     * matches buildY2yParam, but the watermark metadata and border growth are not applied.
     */
    @Override
    public final void onImageBatch(ArrayList processingRequest,
                                   Image[] outputImages,
                                   AlgoExtendRequestConfig tb,
                                   FrameReleaseTask task) {
        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp,
                "GraphicImages. y2y packed frame E");
        long modeType = 0;
        if (tb != null && tb.swEncodeEnabled) {
            modeType = 4398046511104L;
        }
        // Best-moment overrides swEncodeEnabled, as it does in buildY2yParam.
        if (tb.forceEnabled) {
            modeType = 4L;
        }
        final AlgoFrame firstFrame = (AlgoFrame) processingRequest.get(0);
        ArrayList<Image> captureResultList = new ArrayList<>();
        ArrayList<HardwareBuffer> hardwareBufferList = new ArrayList<>();
        ArrayList<CaptureResultComposition> captureResultCompositions = new ArrayList<>();
        fillCaptureResult(processingRequest, tb, captureResultList, hardwareBufferList, captureResultCompositions);
        AlgoProcessCallback callback = tb.asyncCallback ? new AlgoProcessCallback(task, handler) :
                new AlgoProcessCallback(task);
        ImageFrame frameInfo = firstFrame.getFrameInfo();
        int width = frameInfo.getWidth();
        int height =  frameInfo.getHeight();
        // The destination-size override is computed as in buildY2yParam. Because sharedBuffers is
        // null below, these values only reach the log, and each output VImage takes its size from
        // its own hardware buffer.
        Object outputWidthObj = captureResultCompositions.get(0).getMetadata("algo.param.dstwidth");
        if (outputWidthObj != null) {
            width = (int) outputWidthObj;
        }
        Object outputHeightObj = captureResultCompositions.get(0).getMetadata("algo.param.dstheight");
        if (outputHeightObj != null) {
            height = (int) outputHeightObj;
        }

        VCameraLog.logDebug(TAG, "y2y packed frame outputWidth:" + width + " outputHeight:" + height);
        ProcessParam processParam = buildProcessParam(modeType, captureResultList, null,
                outputImages, captureResultCompositions, width, height, tb, false);
        try {
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureWithId(TAG, ((AlgoFrame) processingRequest.get(0)).timestamp,
                "GraphicImages. y2y packed frame X");
    }

    /**
     * Sends a synchronous "stopProcess" request that has no inputs and uses image as its only
     * output, with the metadata built from totalCaptureResult. The callback is always tied to
     * handler here, whatever asyncCallback says elsewhere.
     */
    @Override
    public final void onCaptureResult(Image image, TotalCaptureResult totalCaptureResult,
                                      RawAlgoResultHandler callback) {
        VCameraLog.logCaptureMessage("stopRawProcess E");
        ArrayList<CaptureResultComposition> captureResultList = new ArrayList<>();
        captureResultList.add(new CaptureResultComposition(totalCaptureResult));

        ArrayList<VImage> outputVImageList = new ArrayList<>();
        String imageFormat;
        switch (image.getFormat()) {
            case ImageFormat.RAW10:
                imageFormat = "MIPI_RAW10";
                break;
            case ImageFormat.YUV_420_888:
                imageFormat = "NV21";
                break;
            case ImageFormat.RAW_SENSOR:
                imageFormat = "RAW16";
                break;
            default:
                imageFormat = "";
                break;
        }
        // image.getHardwareBuffer() is called three times and must be non-null, because its width
        // and height are read.
        outputVImageList.add(new VImage(imageFormat,image.getHardwareBuffer(),
                image.getHardwareBuffer().getWidth(), image.getHardwareBuffer().getHeight()));
        VasProcessCallback processCallback = new VasProcessCallback(callback, handler);
        // modeType 0 with a null config leaves only the feature tags derived from the result's
        // mode and motion version.
        putAlgoTypes(0, captureResultList, null);
        ProcessParam processParam = new ProcessParam();
        processParam.mRequestType = "stopProcess";
        processParam.mAsyncProcess = false;
        // toArray copies references, so composition[0] is the same object putAlgoTypes wrote into,
        // and the stage list can be read back from it.
        CaptureResultComposition[] composition = captureResultList.toArray(new CaptureResultComposition[0]);

        processParam.mData = new VImageData(new VImage[0],
                outputVImageList.toArray(new VImage[0]),
                captureResultList.toArray(new CaptureResultComposition[0]));
        String[] algoTypes = (String[])composition[0].getMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE);
        // The stage list is never null at this point, because putAlgoTypes always stores an array.
        for (String algoType : algoTypes) {
            VCameraLog.logError(TAG, "stopRawProcess algoType: " + algoType);
        }
        try {
            AlgoServiceManager.getInstance().algoService.getPrimaryContext().process(processParam, processCallback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureMessage("stopRawProcess X");
    }

    /**
     * Thumbnail path: a one-frame Y2Y request on the secondary context. sharedBuffers is null and
     * no output images are given, so the request has no outputs. tb comes from the frame's own
     * algo params and must be non-null.
     */
    @Override
    public final void onOutputConfigured(AlgoFrame processingRequest, TaskBase task) {
        VCameraLog.logCaptureWithId(TAG, processingRequest.timestamp, "y2y thumbnail frame E");
        AlgoExtendRequestConfig tb = processingRequest.getAlgoParams();
        ArrayList<AlgoFrame>  algoFrameList = new ArrayList<>();
        algoFrameList.add(processingRequest);
        ProcessParam processParam = buildY2yParam(algoFrameList, null, tb);
        AlgoProcessCallback callback = tb.asyncCallback ? new AlgoProcessCallback(task, handler) :
                new AlgoProcessCallback(task);
        try {
            AlgoServiceManager.getInstance().algoService.getSecondaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureWithId(TAG, algoFrameList.get(0).timestamp, "y2y thumbnail frame X");
    }

    @Override
    public final void onTimestamp(long timestamp) {
        try {
            VCameraLog.logDebug(TAG, "abort requestId = " + timestamp);
            // The request to abort is matched by the requestId key name and the given timestamp,
            // boxed as a Long.
            AlgoServiceManager.getInstance().algoService.getPrimaryContext()
                        .abort(new AbortParam(CameraRequestKeys.requestId.getName(), Long.valueOf(timestamp)), null);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "abortAlgo failed, InvalidInputException " + e.getMessage());
        }
    }

    /**
     * Scoring pass over burst frames on the secondary context. The secondary context is
     * initialized once, guarded by referenceContextReady. Each MoonFrame is swapped for its
     * primary frame before metadata is collected. Every input is labelled with the first image's
     * format, and the request has no outputs.
     */
    @Override
    public final void onBurstFrames(int frameIndex, List processingRequest,
                                    ResultCallback6 algoResultListener) {
        final AlgoFrame firstFrame = (AlgoFrame) processingRequest.get(0);
        VCameraLog.logCaptureWithId(TAG, firstFrame.timestamp, "markScore E");
        ArrayList<Image> captureResultList = new ArrayList<>();
        ArrayList<HardwareBuffer> hardwareBufferList = new ArrayList<>();
        ArrayList<CaptureResultComposition> captureResultCompositions = new ArrayList<>();
        ArrayList<AlgoFrame> requestList = new ArrayList<>();
        for (AlgoFrame frame : (List<AlgoFrame>) processingRequest) {
            if (frame instanceof MoonFrame) {
                // Only the primary frame of a MoonFrame is scored; the remaining lists are filled
                // from these substituted frames.
                requestList.add(((MoonFrame) frame).primaryFrame);
            } else {
                requestList.add(frame);
            }
        }
        Image firstImage = firstFrame.getFrameInfo().getImage();
        CaptureResultCollector frameResultCollector = new CaptureResultCollector(captureResultList,
                hardwareBufferList, captureResultCompositions);
        frameResultCollector.collectAll(requestList, new CaptureResultProcessor(this));
        // The remosaic type is read once from the first frame's camera characteristics and copied
        // onto every composition, along with the frame index and the first image's format.
        Integer remosaicType = (Integer) firstFrame.cameraFrame.getCameraCharacteristics().get(CameraKeys.remosaicType);
        captureResultCompositions.forEach(composition -> {
            composition.putMetadata("vivo.control.frameIndex", Integer.valueOf(frameIndex));
            composition.putMetadata("imageFormat", Integer.valueOf(firstImage.getFormat()));
            composition.putMetadata(CameraKeys.remosaicType.getName(), remosaicType);
        });

        MarkScoreCallback callback = new MarkScoreCallback(firstFrame, algoResultListener);
        ProcessParam processParam = new ProcessParam();
        processParam.mRequestType = "shotProcess";
        processParam.mAsyncProcess = true;

        ArrayList<VImage> captureVImageList = new ArrayList<>();
        ArrayList<VImage> outputVImageList = new ArrayList<>();
        String imageFormat;
        // The format is taken from the first image only, which assumes every burst frame shares
        // it.
        switch (firstImage.getFormat()) {
            case ImageFormat.RAW10:
                imageFormat = "MIPI_RAW10";
                break;
            case ImageFormat.YUV_420_888:
                imageFormat = "NV21";
                break;
            case ImageFormat.RAW_SENSOR:
                imageFormat = "RAW16";
                break;
            default:
                imageFormat = "";
                break;
        }
        for (int i = 0; i < captureResultList.size(); i++) {
            // Images and hardware buffers are paired by index, so the collector must fill both
            // lists in the same order and with at least as many buffers as images.
            captureVImageList.add(new VImage(imageFormat, captureResultList.get(i), hardwareBufferList.get(i)));
        }

        VCameraLog.logDebug(TAG, "markScore hwBuffs.size: " + hardwareBufferList.size()
                + ", algoFrameList.size: " + processingRequest.size());
        // Mode 2 appends the frameClarOnly stage to the first composition's list.
        putAlgoTypes(2L, captureResultCompositions, null);
        processParam.mData = new VImageData(captureVImageList.toArray(new VImage[0]),
                outputVImageList.toArray(new VImage[0]), captureResultCompositions.toArray(new CaptureResultComposition[0]));
        try {
            // Init and process share one try, so an init failure skips process and is only logged,
            // unlike the rethrow on the primary-context paths.
            if (!referenceContextReady) {
                VCameraLog.logDebug(TAG, "initReferenceContext");
                InitParam initParam = new InitParam(true, null);
                AlgoServiceManager.getInstance().algoService.getSecondaryContext().init(initParam, null);
                referenceContextReady = true;
            }
            AlgoServiceManager.getInstance().algoService.getSecondaryContext().process(processParam, callback);
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            VCameraLog.logError(TAG, "algoProcess failed, InvalidInputException " + e.getMessage());
        }
        VCameraLog.logCaptureWithId(TAG, firstFrame.timestamp, "markScore X");
    }

    @Override
    public final void onError(Callback2 callback) {
        CaptureResultComposition composition = new CaptureResultComposition();
        // The release request carries only an imageFormat entry set to RAW10.
        composition.putMetadata("imageFormat", Integer.valueOf(ImageFormat.RAW10));
        try {
            VCameraLog.logDebug(TAG, "releaseAlgoContext");
            ReleaseParam releaseParam = new ReleaseParam(true, composition);
            AlgoServiceManager.getInstance().algoService.getPrimaryContext()
                        .release(releaseParam, new ReleaseListener(callback));
        } catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e) {
            // A release failure is rethrown unchecked, so onError's caller sees it; callback is
            // reached only through the ReleaseListener.
            throw new RuntimeException("releaseAlgo fail:" + e.getMessage());
        }
    }
}
