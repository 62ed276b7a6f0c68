/*
 * Configures a portrait capture mode: it sets session parameters, extends the base processor
 * chain, fixes blur and beauty request values, attaches preview outputs and picks output sizes.
 * buildSessionParameters and applyExtendedSceneMode write into configure, and
 * buildSessionParameters does so before it calls the base build. buildProcessorChain appends a
 * routing step that wraps each request with the camera type and id indexes. Only JPEG output is
 * offered, with a single required surface whose size equals the logical size.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class BackPortraitMainMode extends CaptureModeBase {

    public BackPortraitMainMode(CameraSession2 session, VModeInfo mode, RequestTag tag, Handler handler) {
        super(session, mode, tag, handler);
    }

    /**
     * 配置Session参数
     */
    @Override
    public final CaptureRequestData buildSessionParameters() {
        // 配置物理ID
        if ("MultiCamera".equals(characteristicsHolder.cameraType)) {
            // -1 means there is no session id for this camera type; the parameter is then skipped,
            // just as it is outside SAT mode.
            final int cameraIndex = characteristicsHolder.getSessionId(cameraInfo.cameraType);
            if (cameraIndex != -1 && cameraInfo.isSatMode()) {
                // 带物理ID多摄串流
                configure.setSessionParameter(CameraRequestKeys.multiCameraBokehSessionId, cameraIndex);
            }
        }

        return super.buildSessionParameters();
    }

    /**
     * 构造处理器链
     */
    @Override
    public final ProcessorChain buildProcessorChain() {
        // The camera index step is appended after the base processors and wraps each request with
        // cameraTypeIndex and cameraIdIndex.
        final ProcessorChain chain = super.buildProcessorChain();

        // 添加裁剪处理器
        chain.add((Function<RequestTemplate, RequestTemplate>) request -> new StreamRoutingRequest(request, cameraTypeIndex, cameraIdIndex));

        return chain;
    }

    /**
     * 定制基本请求
     */
    @Override
    public final void customizeBaseRequest(RequestTemplate builder) {
        // 设置单次模糊和美颜
        builder.setParameter(CameraRequestKeys.captureSingleBlur, Suppliers.ofConstant(2));
        // Both keys get the constant 2 on every request customized by this mode.
        builder.setParameter(CameraRequestKeys.captureBeauty, Suppliers.ofConstant(2));
    }

    /**
     * 附加预览输出面
     */
    @Override
    public final void attachPreviewOutputs(RequestTemplate builder) {
        // 添加所有预览surface
        final List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // A null preview list adds nothing, but the dispatcher, the callback and the reader
        // surface below are still attached.
        if (previewSurfaces != null) {
            builder.surfaces.addAll(previewSurfaces);
        }

        // 添加结果派发器
        builder.listeners.add(new CaptureResultDispatcher2(this));

        // 附加callback
        BaseCameraMode.attachCallback(builder);

        // The single readerSurface is added only when vsync render is unsupported.
        if (!configure.isSupportVsyncRender()) {
            // 添加预览surface
            builder.addSurface(readerSurface);
        }
    }

    /**
     * 应用扩展场景模式 (Android 11+)
     */
    @Override
    public final void applyExtendedSceneMode() {
        // CONTROL_EXTENDED_SCENE_MODE exists only from API 30 (R); on older releases no session
        // parameter is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final int extended;
            // SAT模式或支持变焦时关闭扩展场景模式，否则使用虚化拍照模式
            if (cameraInfo.isSatMode() || configure.isSupportZoomFeature()) {
                extended = CameraMetadata.CONTROL_EXTENDED_SCENE_MODE_DISABLED;
            } else {
                extended = CameraMetadata.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE;
            }
            LogUtil.logValue(extended, "configExtendedSceneMode : ", "VcfBackPortraitMainMode");
            configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, extended);
        }
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG};
    }

    /**
     * 获取要求的Surface数量
     */
    @Override
    public final int getRequiredSurfaceCount() {
        return 1;
    }

    /**
     * 以逻辑尺寸作为输出尺寸
     */
    @Override
    public final List<Size> pickPhysicalSizes(Size logicSize, List physicalSizes) {
        // physicalSizes is ignored: the result always holds one new Size equal to the logical one,
        // so 4000x3000 in gives [4000x3000].
        List<Size> sizes = new ArrayList<>();
        sizes.add(new Size(logicSize.getWidth(), logicSize.getHeight()));
        return sizes;
    }
}
