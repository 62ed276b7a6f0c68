package com.android.vcamera.internal;

/**
 * The snap of an app raw VIF capture; adds nothing to SnapTask.
 */
public final class RawVifSnapTask extends SnapTask {
}
