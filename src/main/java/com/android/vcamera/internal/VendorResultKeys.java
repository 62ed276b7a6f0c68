package com.android.vcamera.internal;

/**
 * Each key is identified only by its string name, so editing a string changes which metadata entry
 * that key reads or writes, wherever it is used.
 */
public abstract class VendorResultKeys {
    public static final MetadataKey basicFrameIndexKey = new MetadataKey("algo.param.basic_frame_index");
    public static final MetadataKey captureIdKey = new MetadataKey("captureId");
    public static final MetadataKey algoPreviewPrivateDataKey = new MetadataKey("vivo.feedback.algopreviewprivatedata");
    public static final MetadataKey fusionBasicFrameSelectKey = new MetadataKey("algo.param.fusion_basic_frame_select");
    public static final MetadataKey mergeNumKey = new MetadataKey("vivo.feedback.mergeNum");
    public static final MetadataKey roiRemosaicStateKey = new MetadataKey("vivo.feedback.roiRemosaicState");
    public static final MetadataKey rawnrModeKey = new MetadataKey("vivo.control.is_rawnr_mode");
    public static final MetadataKey temperatureKey = new MetadataKey("vivo.capture.temperature");
    public static final MetadataKey streamerBufferThresholdKey = new MetadataKey("vivo.streamer.buffer.threshold");
}
