package com.android.vcamera.internal;

import android.view.View;

/**
 * View 移动监听器接口
 *
 * <p>用于监听 View 的移动事件回调。
 */
public interface ViewMoveListener {
    /**
     * View 移动时回调
     *
     * @param view 被移动的 view
     * @param deltaX x 方向的移动距离
     * @param deltaY y 方向的移动距离
     */
    void onViewMoved(View view, float deltaX, float deltaY);
}
