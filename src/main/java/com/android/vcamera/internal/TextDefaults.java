package com.android.vcamera.internal;

/**
 * Fixed texts of the subtitle editor, and the file the last export was written to.
 */
public class TextDefaults {
    /**
     * Text a sticker shows when its input field is left empty.
     */
    public static final String DEFAULT_TEXT = "Text";
    /**
     * Text of a newly added subtitle before anything is typed.
     */
    public static final String DEFAULT_SUBTITLE_TEXT = "Enter subtitle";
    /**
     * Set by the muxer when an export starts; null before the first export.
     */
    public static String outputPath;
}
