package com.android.vcamera.internal;

/**
 * Given to a session manager at init; the manager keeps it for the sessions it creates.
 */
public interface SessionStateListener {
}
