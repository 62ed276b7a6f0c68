/*
 * Final SnapTask subclass that declares no members of its own.
 */
package com.android.vcamera.internal;

public final class DefaultFrameStats extends SnapTask {
}
