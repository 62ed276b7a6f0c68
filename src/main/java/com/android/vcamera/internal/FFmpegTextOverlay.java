/*
 * Forwards YUV camera frames to TVUEngine and builds an FFmpeg filtergraph string that draws timed
 * text captions. Caption definitions live in the shared static textBeans list.
 * buildFFmpegFilterCmd picks the captions whose time window contains a given timestamp and chains
 * one drawtext filter per caption from [in] to [out]. Frame dimensions are recorded separately by
 * setFrameSize, and a debug helper writes an NV21 buffer to a JPEG file.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.gardario.android.anywhere.videoeditor.FFmpegTextBean;
import com.gardario.android.engine.TVUEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFmpegTextOverlay {

    public static int frameWidth;
    public static int frameHeight;
    public static int frameSize;
    private static final int YUV_MODE_DEFAULT = 0; //普通yuv处理模式
    private static final int YUV_MODE_HUAWEI = 1; //华为特殊yuv处理模式
    public static int yuvFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /**
     * Shared, unsynchronized caption list read by buildFFmpegFilterCmd; an entry whose start or
     * end string is not an integer makes that method throw NumberFormatException.
     */
    public static List<FFmpegTextBean> textBeans = new ArrayList<>();

    public static byte[] handleYuvFrame(String sessionId,
                                        byte[] dataY,
                                        byte[] dataUV,
                                        int width,
                                        int height,
                                        int flip,
                                        int rotation,
                                        boolean isUseFFmpeg) {
        if (dataY == null || dataY.length == 0) {
            return null;
        }
        // The Huawei mode is used only when the manufacturer string is exactly "HUAWEI" and the
        // hardware name does not start with "mt"; every other device gets the default mode.
        if ("HUAWEI".equals(Build.MANUFACTURER) && !Build.HARDWARE.startsWith("mt")) {
            TVUEngine.getInstance().handleYUV(sessionId, dataY, dataUV, width, height, YUV_MODE_HUAWEI, flip, rotation, isUseFFmpeg, yuvFormat);
        } else {
            TVUEngine.getInstance().handleYUV(sessionId, dataY, dataUV, width, height, YUV_MODE_DEFAULT, flip, rotation, isUseFFmpeg, yuvFormat);
        }
        // The result is null on every path, so callers get nothing back from this method.
        return null;
    }

    public static String buildFFmpegFilterCmd(long recordTimestampNs) {
        StringBuilder stringBuilder = new StringBuilder();
        // Every visible caption's filter begins with this prefix, which puts the font path under
        // the external cache parent directory right after drawtext=.
        String drawTextFilter = "drawtext=" +
                StoragePathUtils.getExternalCacheParentPath() + "/anywherefont/SourceHanSansCN-Normal.ttf";
        int i = 0;
        stringBuilder.append("[in]");
        int validTextCount = 0;
        // Labels chain the filters: the first reads [in], caption k writes to [k], and the next
        // caption reads [k]. Two visible captions give "[in]drawtext...[1];[1]drawtext...[2];",
        // which becomes "...[1];[1]drawtext...[out]" after the final replace.
        while (i < textBeans.size()) {
            final FFmpegTextBean bean = textBeans.get(i);
            // Start and end strings are scaled by 1,000,000 to compare with recordTimestampNs, and
            // the window includes its start but not its end. With start "2000", end "5000" and
            // timestamp 3,000,000,000 the caption is drawn; at 5,000,000,000 it is skipped.
            long startTime = Long.parseLong(bean.getStartTime()) * 1000 * 1000;
            if (startTime > recordTimestampNs
                    || Long.parseLong(bean.getEndTime()) * 1000 * 1000 <= recordTimestampNs) {
                i++;
                continue;
            }
            Logger3.debugTagged("getFFmpegCmd", bean.getStartTime() + " " + bean.getEndTime() + " " + recordTimestampNs + " " + i);
            if (validTextCount != 0) {
                stringBuilder.append("[").append(validTextCount).append("]");
            }

            stringBuilder.append(drawTextFilter);
            // The bean's offset is appended directly after the centering term, so a value of "+10"
            // yields (w-text_w)/2+10.
            stringBuilder.append(String.format(":x=(w-text_w)/2%s", escapeGraphValue(bean.getBoxX())));
            stringBuilder.append(String.format(":y=(h-text_h)/2%s", escapeGraphValue(bean.getBoxY())));
            stringBuilder.append(TextUtils.isEmpty(bean.getText()) ? "" : ":text=" + quoteGraphValue(bean.getText()));
            stringBuilder.append(TextUtils.isEmpty(bean.getTextSize()) ? "" : ":fontsize=" + escapeGraphValue(bean.getTextSize()));
            // Empty text or size options are left out, but an empty color falls back to white.
            stringBuilder.append(TextUtils.isEmpty(bean.getTextColor()) ? ":fontcolor=white" : ":fontcolor=" + escapeGraphValue(bean.getTextColor()));
            if (!TextUtils.isEmpty(bean.getStroke())) {
                stringBuilder.append(String.format(":borderw=%s", escapeGraphValue(bean.getStroke())));
            }
            if (!TextUtils.isEmpty(bean.getStrokeColor())) {
                stringBuilder.append(String.format(":bordercolor=%s", escapeGraphValue(bean.getStrokeColor())));
            }
            // A background box is added only when a background color is set, and its border width
            // comes from the padding value.
            if (!TextUtils.isEmpty(bean.getBgColor())) {
                stringBuilder.append(String.format(":box=%s", "1"));
                stringBuilder.append(String.format(":boxborderw=%s", escapeGraphValue(bean.getPadding())));
                stringBuilder.append(String.format(":boxcolor=%s", escapeGraphValue(bean.getBgColor())));
            }
            stringBuilder.append("[").append(++validTextCount).append("];");
            i++;
        }
        String filterCmd = stringBuilder.toString();
        // Nothing but "[in]": no text is visible at this timestamp
        if (filterCmd.length() == 4) {
            return "";
        }
        // Only the last caption emits "[n];" with its own count, so this turns that label into
        // [out] and drops its trailing semicolon.
        filterCmd = filterCmd.replace("[" + validTextCount + "];", "[out]");
        Logger3.debugTagged("getFFmpegCmd", filterCmd);
        return filterCmd;
    }

    /**
     * First escaping level, for option values: backslash, single quote and colon each get a
     * backslash.
     */
    private static String escapeOptionValue(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:");
    }

    /**
     * Wraps the option-escaped value in single quotes, and turns each quote inside it into a
     * sequence that closes the quoted part, adds an escaped quote and reopens it.
     */
    private static String quoteGraphValue(Object value) {
        return "'" + escapeOptionValue(value).replace("'", "'\\''") + "'";
    }

    /**
     * Second escaping level, for the filtergraph: after option escaping, each backslash, quote,
     * bracket, comma or semicolon gets one more backslash, so a:b becomes a\:b and then a\\:b.
     */
    private static String escapeGraphValue(Object value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : escapeOptionValue(value).toCharArray()) {
            if ("\\'[],;".indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    public static void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        // A 4:2:0 frame takes 1.5 bytes per pixel, so 1280 by 720 gives 1,382,400. The three
        // public fields stay consistent only when they are set through this method.
        frameSize = width * height * 3 >> 1;
    }

    /**
     * Treats the input as NV21 and writes it at quality 100 to TestYUVImage.jpeg at the external
     * storage root, replacing any earlier file; failures are only printed.
     */
    public void saveYuvAsJpeg(byte[] nv21Data, int width, int height) {
        String jpegName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TestYUVImage.jpeg";
        File file = new File(jpegName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream outputS = null;
        try {
            outputS = new FileOutputStream(file);
            YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputS != null) {
                try {
                    outputS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
