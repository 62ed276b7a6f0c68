package com.android.vcamera.internal;

/**
 * What MetadataParser read from a recording: its duration in milliseconds, as text.
 */
public class MetadataInfo {
    private final String duration;

    public MetadataInfo(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
