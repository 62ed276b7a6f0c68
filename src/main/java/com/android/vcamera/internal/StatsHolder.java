package com.android.vcamera.internal;

/**
 * Counters of the video encoder that the debug panel of the recorder screen shows.
 */
public final class StatsHolder {

    /**
     * levelA frames put into the encoder, levelB frames it put out, levelC its frame rate, levelD
     * its target frame rate, levelE the frames it dropped; each over the last second.
     */
    public static final class Levels {
        public static volatile int levelA;
        public static volatile int levelB;
        public static volatile int levelC;
        public static volatile int levelD;
        public static volatile int levelE;
    }
}
