/*
 * Holds constants in three nested groups: an intent action string with extra key names for a scan
 * request and its result, two more extra key names, and two int codes valued 0 and 1.
 */
package com.gardario.android.anywhere.tvuscan;

/**
 * The private constructors, here and in each nested class, stop any of these holders from being
 * instantiated.
 */
public final class ScanConstants {

    private ScanConstants() {}

    public static final class Codes {

        public static final int FIRST = 0;
        public static final int SECOND = 1;
        private Codes() {}
    }

    public static final class ScanIntent {

        public static final String SCAN_CODE_FORMAT = "SCAN_CODE_FORMAT";
        public static final String ACTION_SCAN = "com.gardario.android.anywhere.SCAN";
        public static final String SCAN_WIDTH = "SCAN_WIDTH";
        public static final String SCAN_HEIGHT = "SCAN_HEIGHT";
        public static final String SCAN_RESULT = "SCAN_RESULT";
        public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

        private ScanIntent() {}
    }

    public static final class ExtraKeys {

        public static final String PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
        public static final String INTRODUCE_INFO = "EXTRA_INTRODUCE_INFO";

        private ExtraKeys() {}
    }
}
