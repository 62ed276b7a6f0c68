package com.android.vcamera.internal;

/**
 * Passed with the stream configurations when a session manager creates its reprocess sessions.
 */
public interface SessionCallback {
}
