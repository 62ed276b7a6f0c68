package com.vivo.vivo3rdalgoservice.debug;

/**
 * Stand-in for the logger of the vivo algorithm-service SDK (com.vivo.vivo3rdalgoservice.debug.Log),
 * which is not served anywhere: each call writes to android.util.Log under the tag's name.
 */
public final class Log {
    private Log() {
    }

    /**
     * A log tag of the SDK's classes.
     */
    public static final class Tag {
        public final String name;

        public Tag(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static void d(Tag tag, String message) {
        android.util.Log.d(tag.name, message);
    }

    public static void w(Tag tag, String message) {
        android.util.Log.w(tag.name, message);
    }

    public static void e(Tag tag, String message) {
        android.util.Log.e(tag.name, message);
    }

    public static void e(Tag tag, String message, Throwable throwable) {
        android.util.Log.e(tag.name, message, throwable);
    }
}
