/*
 * Carries two public lists filled by splitByTimestamps: the frames picked by the capture result
 * and the remaining frames.
 */
package com.android.vcamera.internal;

import java.util.List;

public final class FrameSplit {
  public List selectedFrames;
  public List otherFrames;
}
