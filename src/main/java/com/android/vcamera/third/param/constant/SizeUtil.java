/*
 * Holds fixed preview, picture, preview-area and recording sizes as static constants, plus a
 * thumbnail limit; the class keeps no instance state, so INSTANCE only gives a shared handle.
 * PREVIEW_AREA_4_3 spans 1080 wide by 2058−618=1440 tall, the 1440x1080 preview turned upright,
 * and PREVIEW_AREA_16_9 spans 2058−138=1920 tall for 1920x1080.
 */
package com.android.vcamera.third.param.constant;

import android.graphics.Rect;
import android.util.Size;

public final class SizeUtil {
    public static final SizeUtil INSTANCE = new SizeUtil();
    //预览尺寸常量
    public static final Size PREVIEW_SIZE_4_3 = new Size(1440, 1080);
    public static final Size PREVIEW_SIZE_16_9 = new Size(1920, 1080);
    //照片尺寸常量
    public static final Size PICTURE_SIZE_4_3 = new Size(4080, 3060);
    /**
     * 4080 wide at 16:9 gives 4080×9/16 = 2295 rows, keeping the 4:3 picture's width of 4080.
     */
    public static final Size PICTURE_SIZE_16_9 = new Size(4080, 2295);

    //预览区域常量
    public static final Rect PREVIEW_AREA_4_3 = new Rect(0, 618, 1080, 2058);
    //预览区域常量
    public static Rect PREVIEW_AREA_16_9 = new Rect(0, 138, 1080, 2058);
    /**
     * Not final, unlike the size constants above, so any code can reassign these and
     * PREVIEW_AREA_16_9 at runtime.
     */
    public static Size RECORD_QUALITY_1080P = new Size(1920, 1080);
    public static Size RECORD_QUALITY_4K = new Size(3840, 2160);

    public static final int THUMBNAIL_SIZE_NORMAL_LIMIT = 360;
}
