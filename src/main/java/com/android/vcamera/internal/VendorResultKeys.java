/*
 * Abstract holder of shared static NamedValue constants, each wrapping the string name of a vendor
 * metadata entry. The entries cover frame selection, capture id, merge count, remosaic and raw
 * noise-reduction state, temperature and streamer buffer threshold, so callers refer to these
 * names through one set of fields.
 */
package com.android.vcamera.internal;

public abstract class VendorResultKeys {
    public static final NamedValue basicFrameIndexKey = new NamedValue("algo.param.basic_frame_index");
    public static final NamedValue captureIdKey = new NamedValue("captureId");
    public static final NamedValue algoPreviewPrivateDataKey = new NamedValue("vivo.feedback.algopreviewprivatedata");
    public static final NamedValue fusionBasicFrameSelectKey = new NamedValue("algo.param.fusion_basic_frame_select");
    public static final NamedValue mergeNumKey = new NamedValue("vivo.feedback.mergeNum");
    public static final NamedValue roiRemosaicStateKey = new NamedValue("vivo.feedback.roiRemosaicState");
    public static final NamedValue rawnrModeKey = new NamedValue("vivo.control.is_rawnr_mode");
    public static final NamedValue temperatureKey = new NamedValue("vivo.capture.temperature");
    public static final NamedValue streamerBufferThresholdKey = new NamedValue("vivo.streamer.buffer.threshold");
}
