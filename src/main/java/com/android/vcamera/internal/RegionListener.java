/*
 * Callback interface that receives a changed RectF region or a raw point position.
 */
package com.android.vcamera.internal;

import android.graphics.RectF;

public interface RegionListener {
    void onRectChanged(RectF rectF);
    void onPositionChanged(float rawPointX, float rawPointY);
}
