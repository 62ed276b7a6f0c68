/*
 * Reads HDMI input status for two capture ports from two sysfs files and turns each reading into
 * an HdmiInfo holding plug state, capture size and a derived preview size. queryPortInfo updates
 * the per-port HdmiInfo in place, so the objects returned by getInfoForPort reflect the latest
 * query. When the preview size of the port selected in the "av_config_pre" preferences changes,
 * queryPortInfo stores the new size as the resolution preference. A separate delayed check,
 * started by scheduleFpsCheck, rounds the measured preview frame rate to a standard value and
 * sends it together with the preview size to the engine.
 */
package com.gardario.android.anywhere;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.engine.TVUEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class HdmiDeviceHelper {

    private static final String TAG = "HeniaoDeviceHelper";

    /**
     * Holder idiom: the single helper is created on first getInstance call, under the JVM's
     * class-initialisation lock.
     */
    private static class DeviceHelperHolder {
        private static final HdmiDeviceHelper instance = new HdmiDeviceHelper();

        static HdmiDeviceHelper getInstance() {
            return instance;
        }
    }

    /**
     * Mutable snapshot of one port: plug state, raw capture size, and the preview size and
     * unsupported flag derived from them by computePreviewSize.
     */
    public static class HdmiInfo {
        private boolean plugged = false;
        private int captureWidth;
        private int captureHeight;
        private int previewWidth;
        private int previewHeight;
        private boolean unsupported = false;

        public HdmiInfo() {
        }

        public boolean isPlugged() {
            return plugged;
        }

        public int getCaptureWidth() {
            return captureWidth;
        }

        public int getCaptureHeight() {
            return captureHeight;
        }

        public int getPreviewWidth() {
            return previewWidth;
        }

        public int getPreviewHeight() {
            return previewHeight;
        }

        public boolean isUnsupported() {
            return unsupported;
        }

        /**
         * The preview width always equals the capture width, and the height is chosen from the
         * width alone. For example, a 1920 x 1088 capture gives a 1920 x 1080 preview. Any width
         * outside 3840, 1920, 1280 and 640, including 0 from a failed parse, sets unsupported and
         * leaves the preview equal to the capture size.
         */
        public void computePreviewSize() {
            previewWidth = captureWidth;
            previewHeight = captureHeight;
            unsupported = false;

            if (captureWidth == 3840) {
                previewHeight = 2160;
            } else if (captureWidth == 1920) {
                previewHeight = 1080;
            } else if (captureWidth == 1280) {
                previewHeight = 720;
            } else if (captureWidth == 640) {
                previewHeight = 480;
            } else {
                unsupported = true;
            }
        }

        /**
         * Lets a subclass refuse equality with a plain HdmiInfo; equals asks the other object, so
         * the comparison stays symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof HdmiInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof HdmiInfo)) return false;
            final HdmiInfo other = (HdmiInfo) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isPlugged() != other.isPlugged()) return false;
            if (this.getCaptureWidth() != other.getCaptureWidth()) return false;
            if (this.getCaptureHeight() != other.getCaptureHeight())
                return false;
            if (this.getPreviewWidth() != other.getPreviewWidth()) return false;
            if (this.getPreviewHeight() != other.getPreviewHeight()) return false;
            if (this.isUnsupported() != other.isUnsupported()) return false;
            return true;
        }

        /**
         * Combines all six fields that equals compares, so equal objects hash alike; each boolean
         * adds 79 or 97.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isPlugged() ? 79 : 97);
            result = result * PRIME + this.getCaptureWidth();
            result = result * PRIME + this.getCaptureHeight();
            result = result * PRIME + this.getPreviewWidth();
            result = result * PRIME + this.getPreviewHeight();
            result = result * PRIME + (this.isUnsupported() ? 79 : 97);
            return result;
        }

        @Override
        public String toString() {
            return "HDMIInfo" +
                    "{plugged=" + plugged +
                    ", captureWidth=" + captureWidth +
                    ", captureHeight=" + captureHeight +
                    ", previewWidth=" + previewWidth +
                    ", previewHeight=" + previewHeight +
                    ", unSupported=" + unsupported +
                    '}';
        }

        /**
         * Package-level writers used by queryPortInfo; unlike the public setters, they are reached
         * through the class rather than an instance.
         */
        static void assignPlugged(HdmiInfo info, boolean plugged) {
            info.plugged = plugged;
        }

        static void assignCaptureWidth(HdmiInfo info, int captureWidth) {
            info.captureWidth = captureWidth;
        }

        static void assignCaptureHeight(HdmiInfo info, int captureHeight) {
            info.captureHeight = captureHeight;
        }

        public void setCaptureHeight(int captureHeight) {
            this.captureHeight = captureHeight;
        }

        public void setCaptureWidth(int captureWidth) {
            this.captureWidth = captureWidth;
        }

        public void setPlugged(boolean plugged) {
            this.plugged = plugged;
        }

        public void setPreviewHeight(int previewHeight) {
            this.previewHeight = previewHeight;
        }

        public void setPreviewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
        }

        public void setUnsupported(boolean unsupported) {
            this.unsupported = unsupported;
        }
    }

    /**
     * Returned for any port id other than 0 or 1; queryPortInfo never updates it.
     */
    private final HdmiInfo defaultInfo = new HdmiInfo();

    private static final String hdmiStatusPath0 = "/sys/class/fyl_gpios/fyl_gpios/hdmi_i_0_6911";
    private static final String hdmiStatusPath1 = "/sys/class/fyl_gpios/fyl_gpios/hdmi_i_1_6911";

    /**
     * Returns the first line of the file. It returns null when the path is empty, when the file
     * does not exist, or when an IOException is thrown, in which case the stack trace is printed.
     */
    private static String readSysFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        String firstLine = null;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                Reader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                firstLine = br.readLine();
                br.close();
                fr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return firstLine;
    }

    /**
     * Delay in milliseconds before the frame rate check runs after scheduleFpsCheck.
     */
    private final int checkIntervalMs = 5000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, so
     * the first getInstance call must happen on a looper thread.
     */
    private final Handler handler = new Handler();
    private int fps = 30;
    /**
     * Reads the selected camera id from the "av_config_pre" preferences, defaulting to 0. It stops
     * if that port is unplugged or unsupported, and otherwise sends the port's preview size and a
     * rounded frame rate to the engine.
     */
    private Runnable fpsChecker = new Runnable() {
        @Override
        public void run() {
            if (isDeviceSupported()) {

                SharedPreferences sp =
                        TVUApplication.getAppContext().getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
                int cameraId = sp.getInt("cameraid", 0);
                HdmiInfo info = getInstance().getInfoForPort(cameraId);
                if (info.isUnsupported() || !info.isPlugged()) return;
                fps = (int) PreviewStats.lastFps;
                // Rounds the measured rate to a standard value, for example 24 to 25, 33 to 30, 45
                // to 50 and 58 to 60. Integer truncation happens first, so 26.9 becomes 26 and
                // then 25.
                if (fps <= 26) {
                    fps = 25;
                } else if (fps >= 27 && fps < 40) {
                    fps = 30;
                } else if (fps >= 40 && fps < 56) {
                    fps = 50;
                } else if (fps >= 56) {
                    fps = 60;
                }

                Logger4.debug(TAG, "fpsChecker: fps = " + fps);

                TVUEngine.getInstance().native_send_formatInput(info.getPreviewWidth(), info.getPreviewHeight(), fps);
            }
        }
    };

    /**
     * Cancels any pending check before posting, so repeated calls lead to a single check 5 s after
     * the last one.
     */
    public void scheduleFpsCheck() {
        handler.removeCallbacks(fpsChecker);
        handler.postDelayed(fpsChecker, checkIntervalMs);
    }

    public static HdmiDeviceHelper getInstance() {
        return DeviceHelperHolder.getInstance();
    }

    private HdmiInfo port0Info = new HdmiInfo();
    private HdmiInfo port1Info = new HdmiInfo();

    private HdmiDeviceHelper() {

    }

    /**
     * Gives "width x height", for example "1280 x 720", in the same format queryPortInfo saves as
     * the preference. It returns defaultRes when the port is unplugged or unsupported.
     */
    public String getResolutionText(int cameraId, String defaultRes) {
        HdmiInfo info = HdmiDeviceHelper.getInstance().getInfoForPort(cameraId);
        if (!info.isPlugged() || info.isUnsupported()) return defaultRes;

        return info.getPreviewWidth() + " x " + info.getPreviewHeight();
    }

    public HdmiInfo getPort0Info() {
        return queryPortInfo(0);
    }

    public HdmiInfo getPort1Info() {
        return queryPortInfo(1);
    }

    public HdmiInfo getInfoForPort(int cameraId) {
        if (cameraId == 0) return port0Info;
        if (cameraId == 1) return port1Info;
        return defaultInfo;
    }

    public int getFpsSetting() {
        return fps;
    }

    public boolean isDeviceSupported() {
        return false;
    }

    /**
     * Port 0 and port 1 each read their own sysfs file and update their cached HdmiInfo. Any other
     * id returns the shared default unchanged, because filePath stays null.
     */
    public HdmiInfo queryPortInfo(int cameraId) {
        String filePath = null;

        HdmiInfo ret = defaultInfo;

        if (cameraId == 0) {
            ret = port0Info;
            filePath = hdmiStatusPath0;
        } else if (cameraId == 1) {
            ret = port1Info;
            filePath = hdmiStatusPath1;
        }

        if (TextUtils.isEmpty(filePath)) return ret;

        String status = readSysFile(filePath);
        // Plug state depends only on the line's prefix; a missing file gives null here and so
        // reads as unplugged.
        boolean plugged = status != null && (status.startsWith("55") || status.startsWith("5d"));
        int captureWidth = 0;
        int captureHeight = 0;
        try {
            // second field holds the width (4 hex digits) followed by the height, both in hex
            String resolution = status.split(",")[1];
            captureWidth = Integer.parseInt(resolution.substring(0, 4), 16);
            captureHeight = Integer.parseInt(resolution.substring(4), 16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            ret = new HdmiInfo();
        }

        // Preview size captured before the update, so a change can be detected after recomputing.
        int old_preview_width = ret.getPreviewWidth();
        int old_preview_height = ret.getPreviewHeight();

        HdmiInfo.assignPlugged(ret, plugged);
        HdmiInfo.assignCaptureWidth(ret, captureWidth);
        HdmiInfo.assignCaptureHeight(ret, captureHeight);
        ret.computePreviewSize();

        // Example: port 1 went from a 1920 x 1080 preview to 1280 x 720 while "cameraid" is 1, so
        // "1280 x 720" is saved. The same change on a port that is not selected saves nothing.
        if (ret.isPlugged() && !ret.isUnsupported()) {
            boolean previewChanged = old_preview_width != ret.getPreviewWidth() || old_preview_height != ret.getPreviewHeight();
            if (previewChanged) {
                SharedPreferences sp =
                        TVUApplication.getAppContext().getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
                int old_cameraId = sp.getInt("cameraid", 0);
                if (old_cameraId == cameraId) {
                    String prefer_resolution = ret.getPreviewWidth() + " x " + ret.getPreviewHeight();
                    ResolutionPreferences.getInstance().setResolution(prefer_resolution);
                }
            }
        }
        return ret;
    }

    /**
     * Re-reads both ports only when isDeviceSupported allows it; otherwise the cached port data
     * stays as it was.
     */
    public void refreshPortInfo() {
        if (!HdmiDeviceHelper.getInstance().isDeviceSupported()) return;
        queryPortInfo(0);
        queryPortInfo(1);
    }
}
