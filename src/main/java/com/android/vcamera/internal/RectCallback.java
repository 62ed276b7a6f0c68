package com.android.vcamera.internal;

import android.graphics.RectF;

/**
 * Single-method consumer of a RectF, usable as a lambda target.
 */
public interface RectCallback {
    void accept(RectF rectF);
}
