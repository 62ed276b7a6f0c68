/*
 * A GL surface that reports its size and window position to registered listeners, and can pass
 * touches through instead of handling them. When the size changes, onSizeChanged takes the view's
 * window position and subtracts the window insets shared through BaseRecorderActivity. It then
 * gives every listener the new size and that adjusted offset. Touch handling is off until
 * setInterceptor(true).
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardario.android.anywhere.BaseRecorderActivity;

import java.util.ArrayList;
import java.util.List;

public class TvuGLSurfaceView extends GLSurfaceView implements PanelSizeListenerRegistry {
    /**
     * Listeners are notified in the order they were added; adding the same one twice notifies it
     * twice.
     */
    private final List<PanelSizeListener> listeners = new ArrayList<>();
    private boolean interceptorEnabled = false;

    public TvuGLSurfaceView(Context context) {
        super(context);
    }

    public TvuGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addListener(PanelSizeListener listener) {
        if (listener != null) listeners.add(listener);
    }

    @Override
    public void removeListener(PanelSizeListener listener) {
        // Removes only the first matching entry. Listeners should not add or remove while a
        // callback is running, because the size loop walks this list directly.
        listeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the parent can hand it to the views
        // behind this surface.
        if (!interceptorEnabled) return false; // 默认不处理触摸事件
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] location = new int[2];
        getLocationInWindow(location);
        // The insets are static and may still be unset; in that case the raw window position is
        // reported.
        if (BaseRecorderActivity.windowInsets != null) {  // 扣除窗口插入区域的偏移
            location[0] -= BaseRecorderActivity.windowInsets.left;
            location[1] -= BaseRecorderActivity.windowInsets.top;
        }
        for (PanelSizeListener listener : listeners) {
            listener.onPanelSizeChanged(w, h, location[0], location[1]);
        }
    }

    public void setInterceptor(boolean enabled) {
        this.interceptorEnabled = enabled;
    }
}
