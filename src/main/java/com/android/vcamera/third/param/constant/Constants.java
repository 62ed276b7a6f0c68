package com.android.vcamera.third.param.constant;

/**
 * Values of the camera parameters set through VFeatures and FeatureParamMap. Camera types and mode
 * names are the names the camera registry uses; the other values are the ints stored under the
 * parameter keys.
 */
public final class Constants {

    /**
     * The color correction matrices saved by CcmDataStore. When this file exists it is read
     * instead of the bundled multiple_style_sccm3x3config resource.
     */
    public static final String CONFIG_FILE_PATH = "/storage/emulated/0/.VivoCamera/videoadvance/multiple_style_sccm3x3config.json";

    private Constants() {
    }

    public enum CameraType {
        MASTER("Master"),
        WIDE("Wide"),
        TELE3P5X("Tele3P5x"),
        Tele3P5xExternal("Tele3P5xExternal"),
        TELE4X("Tele4x"),
        SAT("SAT");

        private final String value;

        CameraType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum CameraMode {
        VIDEO("Video"),
        STAGE_VIDEO("StageVideo");

        private final String value;

        CameraMode(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * 1 is front and 2 is back, as the camera registry and the algorithm service count them.
     */
    public enum Facing {
        FRONT(1),
        BACK(2);

        private final int value;

        Facing(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * AUTO leaves a manual setting (ISO, white balance, shutter speed, focus distance) to the
     * camera; OFF is also the neutral exposure compensation 0.
     */
    public enum StateValue {
        AUTO(-1),
        OFF(0),
        ON(1);

        private final int value;

        StateValue(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum VideoFps {
        FRAME_RATE_25(25),
        FRAME_RATE_30(30),
        FRAME_RATE_50(50),
        FRAME_RATE_60(60),
        FRAME_RATE_120(120),
        FRAME_RATE_240(240);

        private final int value;

        VideoFps(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * CamcorderProfile quality levels: 5 is 720p, 6 is 1080p and 8 is 2160p.
     */
    public enum VideoQuality {
        VIDEO_QUALITY_1080P(6),
        VIDEO_QUALITY_4K(8);

        private final int value;

        VideoQuality(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 2 and 4 are the two super stabilization types that MemoryStrategy reports as levels 1 and 2.
     */
    public enum VideoStableType {
        VIVO_EIS_CONFIG_OFF(0),
        VIVO_EIS_CONFIG_ON_VIDEO_SAT(1),
        VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER(2),
        VIVO_EIS_CONFIG_ON_BACK_STAGE_VIDEO_TELE3P5X(3),
        VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON(4);

        private final int value;

        VideoStableType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The values BaseCameraMode maps back: 0 is off and 3 is torch.
     */
    public enum FlashMode {
        OFF(0),
        TORCH(3);

        private final int value;

        FlashMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
