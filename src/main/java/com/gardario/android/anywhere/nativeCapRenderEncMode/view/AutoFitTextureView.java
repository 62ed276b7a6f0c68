/*
 * Lays out a TextureView at a requested aspect ratio and reports its size and window position to
 * registered panel-size listeners. setAspectRatio stores the ratio and requests layout. onMeasure
 * then fits the largest box of that ratio inside the space offered, and the resulting
 * onSizeChanged notifies the surface texture listener and then each panel listener. Touch events
 * reach the view only after setInterceptor(true); until then every event is refused.
 */
package com.gardario.android.anywhere.nativeCapRenderEncMode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.core.graphics.Insets;

import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;

import java.util.ArrayList;
import java.util.List;

public class AutoFitTextureView extends TextureView implements PanelSizeListenerRegistry {

    /**
     * Terms of the wanted ratio. A 0 in either term turns fitting off, and onMeasure then takes
     * the full offered size.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    /**
     * Null listeners are filtered out in addListener, but duplicates are kept, so a listener added
     * twice is called twice per size change.
     */
    private final List<PanelSizeListener> listeners = new ArrayList<>();

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    @Override
    public void addListener(PanelSizeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PanelSizeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Zero is accepted and switches the ratio off; only negatives throw. Only the proportion
     * matters, so 16:9 and 32:18 measure the same.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    private boolean interceptTouches;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super marks the event unhandled, so the parent can offer
        // it to other views.
        return interceptTouches ? super.dispatchTouchEvent(ev) : false;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //屏幕旋转270度时，将视图旋转180度
        if (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270)
            setRotation(180f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Multiplying before dividing keeps integer precision. Example: offered 1080x1920 with
            // ratio 16:9 gives 1920*16/9 = 3413, which exceeds 1080. Width is kept and height
            // becomes 1080*9/16 = 607.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // TextureView is not relied on to forward the new size here, so the listener is called
        // directly, and only when both it and a texture exist.
        if (getSurfaceTexture() != null && getSurfaceTextureListener() != null) {
            getSurfaceTextureListener().onSurfaceTextureSizeChanged(getSurfaceTexture(), getWidth(), getHeight());
        }

        int[] position = new int[2];
        getLocationInWindow(position);
        // Window coordinates are shifted by the activity's static left and top insets. When no
        // insets are stored, the raw window position is passed on.
        Insets insets = BaseRecorderActivity.windowInsets;
        if (insets != null) {
            position[0] -= insets.left;
            position[1] -= insets.top;
        }
        for (PanelSizeListener listener : listeners) {
            listener.onPanelSizeChanged(w, h, position[0], position[1]);
        }

    }

    public void setInterceptor(boolean interceptor) {
        this.interceptTouches = interceptor;
    }
}
