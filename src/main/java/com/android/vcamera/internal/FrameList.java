/*
 * Wraps a single public final raw ArrayList that callers fill and read directly.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class FrameList {
    public final ArrayList items = new ArrayList();
}
