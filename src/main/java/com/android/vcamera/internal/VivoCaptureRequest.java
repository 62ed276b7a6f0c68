package com.android.vcamera.internal;

import java.util.HashMap;

/**
 * vivo 拍照请求的扩展参数：按 {@link NamedValue} 键保存的厂商值
 */
public class VivoCaptureRequest {
    public static final NamedValue BEST_MOMENT = new NamedValue("vivo.capture.best_moment");
    public static final NamedValue NEED_P010_OR_RGB = new NamedValue("vivo.capture.need_p010_or_rgb");
    public static final NamedValue NEED_SW_ENCODE = new NamedValue("vivo.capture.need_sw_encode");
    public static final NamedValue VIF_ENABLE = new NamedValue("vivo.capture.vif_enable");
    public static final NamedValue customSizeParam = new NamedValue("vivo.capture.custom_size_param");
    public static final NamedValue remosaicUpscaleFactor = new NamedValue("vivo.capture.remosaic_upscale_factor");
    public static final NamedValue algoPreviewPrivateData = new NamedValue("vivo.feedback.algopreviewprivatedata");
    public static final NamedValue basicFrameIndex = new NamedValue("algo.param.basic_frame_index");
    public static final NamedValue brightSpot = new NamedValue("vivo.capture.bright_spot");
    public static final NamedValue captureFusion = new NamedValue("vivo.capture.fusion");
    public static final NamedValue captureIdCapability = new NamedValue("vivo.capture.capture_id_capability");
    public static final NamedValue documentPack = new NamedValue("vivo.capture.document_pack");
    public static final NamedValue enableDocHr = new NamedValue("vivo.capture.enable_doc_hr");
    public static final NamedValue fusionBasicFrameSelect = new NamedValue("algo.param.fusion_basic_frame_select");
    public static final NamedValue imageScore = new NamedValue("vivo.capture.image_score");
    public static final NamedValue imageScoreCalc = new NamedValue("vivo.capture.image_score_calc");
    public static final NamedValue mergeNum = new NamedValue("vivo.feedback.mergeNum");
    public static final NamedValue portraitPdafType = new NamedValue("vivo.capture.portrait_pdaf_type");
    public static final NamedValue rawAlgoBatchFrameInfo = new NamedValue("vivo.capture.raw_algo_batch_frame_info");
    public static final NamedValue rawAlgoRequiredNumber = new NamedValue("vivo.capture.raw_algo_required_number");
    public static final NamedValue rawnrMode = new NamedValue("vivo.control.is_rawnr_mode");
    public static final NamedValue reprocessMetadataIndex = new NamedValue("vivo.capture.reprocess_metadata_index");
    public static final NamedValue roiRemosaicState = new NamedValue("vivo.feedback.roiRemosaicState");
    public static final NamedValue saveProrawBuffer = new NamedValue("vivo.capture.save_proraw_buffer");
    public static final NamedValue saveRawBuffer = new NamedValue("vivo.capture.save_raw_buffer");
    public static final NamedValue rawPipelineMode = new NamedValue("vivo.capture.raw_pipeline_mode");
    public static final NamedValue rawProcessMode = new NamedValue("vivo.capture.raw_process_mode");
    public static final NamedValue rawExtendedMode = new NamedValue("vivo.capture.raw_extended_mode");
    public static final NamedValue softbrpMode = new NamedValue("vivo.capture.softbrp_mode");
    public static final NamedValue streamerBufferThreshold = new NamedValue("vivo.streamer.buffer.threshold");
    public static final NamedValue totalFrameNumber = new NamedValue("vivo.capture.total_frame_number");
    public static final NamedValue uiSwitchState = new NamedValue("vivo.capture.ui_switch_state");
    public static final NamedValue vifImageFormat = new NamedValue("vivo.capture.vif_image_format");

    public final HashMap<NamedValue, Object> vivoValues = new HashMap<>();

    public Object getVivoValue(NamedValue key) {
        return vivoValues.get(key);
    }

    public void setVivoValue(NamedValue key, Object value) {
        vivoValues.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (NamedValue key : vivoValues.keySet()) {
            sb.append("[").append(key.name).append(" = ").append(vivoValues.get(key)).append("],    ");
        }
        return "VivoCaptureRequest {    " + sb + "}";
    }
}
