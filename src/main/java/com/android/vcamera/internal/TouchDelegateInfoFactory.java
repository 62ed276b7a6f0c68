/*
 * Exposes the AccessibilityNodeInfo.TouchDelegateInfo constructor through a static method,
 * building the info from a map of touch regions to their target views.
 */
package com.android.vcamera.internal;

import android.graphics.Region;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public final class TouchDelegateInfoFactory {
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(
            Map<Region, View> targetMap
    ) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }
}
