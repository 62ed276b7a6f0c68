/*
 * Draws scanner feedback inside a framing rectangle centred on the display. The rectangle is
 * computed lazily from the display size read at construction and cached in framingRect.
 * refreshDisplaySize re-reads the display and clears the cache, while setManualFramingRect
 * replaces the cache with an explicit size. Those three methods synchronize on the instance. On
 * each draw, a thin laser line across the rectangle's middle steps through an alpha pattern, so
 * repeated draws make it fade in and out.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

public class TargetViewGraphic extends GraphicOverlay.Graphic {
    private static final String TAG = "TargetViewGraphic";
    // The color of the frame mask
    private final int maskColor;
    private final int resultColor;

    // The color of the laser
    private final int laserColor;
    private float density;

    private Rect framingRect;
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 1200;
    private static final int MAX_FRAME_HEIGHT = 675;

    private static final int OVERLAY_ALPHA = 160;
    private static final int MARGIN_PX = 20;
    private static final int SCAN_LINE_COUNT = 6;
    private static final int FOCUS_PADDING = 16;
    private static final int LASER_SPEED = 30;
    private static final int[] alphaPattern = {0, 64, 128, 192, 255, 192, 128, 64};

    private Bitmap overlayBitmap;
    private int patternIndex = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final long ANIMATION_INTERVAL_MS = 80L;
    private Context context;
    private Point displaySize;

    public TargetViewGraphic(GraphicOverlay overlay, Context context) {
        super(overlay);

        Resources resources = overlay.getResources();

        // Initialize members.
        this.density = resources.getDisplayMetrics().density;
        this.maskColor = resources.getColor(R.color.viewfinder_mask);
        this.resultColor = resources.getColor(R.color.result_view);

        this.laserColor = resources.getColor(R.color.viewfinder_laser);
        this.context = context;

        // Reads the default display size once here. It is only re-read by refreshDisplaySize.
        WindowManager windowManager = (WindowManager) overlay.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        displaySize = new Point();
        display.getSize(displaySize);
    }

    /**
     * Takes five eighths of the given length with integer division, then clamps it to the range
     * min to max. For example, 1080 gives 675, 720 gives 450, and 2000 gives 1250, which a max of
     * 1200 cuts to 1200.
     */
    private static int clampFramingSize(int minSize, int min, int max) {
        int size = (minSize * 5) / 8;
        if (size < min) {
            return min;
        } else if (size > max) {
            return max;
        } else {
            return size;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getFramingRect();
        // Without a framing rectangle nothing is drawn, and the laser pattern does not advance.
        if (rect == null) {
            return; // No display size yet
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (overlayBitmap != null) {
            paint.setAlpha(OVERLAY_ALPHA);
            canvas.drawBitmap(overlayBitmap, null, rect, paint);
        } else {
            // Draw scanning line animation
            paint.setColor(laserColor);
            // Each draw uses the next of the eight alpha values and wraps at the end, so the fade
            // cycle spans eight draws.
            paint.setAlpha(alphaPattern[patternIndex]);
            patternIndex = (patternIndex + 1) % alphaPattern.length;
            int middle = rect.height() / 2 + rect.top;
            // The line is 3 px tall, from middle-1 to middle+2, inset 2 px on the left and 1 px on
            // the right. For example, top 832 and height 675 give middle 1169, so the line spans y
            // 1168 to 1171.
            canvas.drawRect(rect.left + 2, middle - 1, rect.right - 1, middle + 2, paint);
        }
    }

    /**
     * Returns the framing rect, computing it from the display size on first use.
     *
     * @return the framing rect in pixels, or null if the display size is unknown
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (displaySize == null) {
                return null;
            }

            // Both sides come from the shorter display side, so the width and height clamps differ
            // only at the top of the range. On a 1080x2340 display, both sides are 675 and the
            // offsets are 202 and 832, giving the rect (202, 832, 877, 1507).
            int shortSize = Math.min(displaySize.x, displaySize.y);
            int width = clampFramingSize(shortSize, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = clampFramingSize(shortSize, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);

            int leftOffset = (displaySize.x - width) / 2;
            int topOffset = (displaySize.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            Logger4.debug(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public Point getDisplaySize() {
        return displaySize;
    }

    public synchronized void refreshDisplaySize() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        displaySize = new Point();
        display.getSize(displaySize);

        // Clearing the cache makes the next getFramingRect rebuild the rectangle from the new
        // display size. A manual rectangle set earlier is discarded here.
        this.framingRect = null;
    }

    /**
     * Caps the requested size at the display size and centres it. The result stays cached until
     * refreshDisplaySize, because getFramingRect returns any non-null rectangle as is.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        if (width > displaySize.x) {
            width = displaySize.x;
        }
        if (height > displaySize.y) {
            height = displaySize.y;
        }
        int leftOffset = (displaySize.x - width) / 2;
        int topOffset = (displaySize.y - height) / 2;
        int rightOffset = leftOffset + width;
        int bottomOffset = topOffset + height;
        // An offset of 0 happens when the requested side equals the display side or was capped to
        // it. In that case the rectangle becomes a fixed 400x400 square around the centre. For
        // example, 1200x500 on a 1080x2340 display caps the width to 1080, giving left 0, so the
        // result is (340, 970, 740, 1370).
        if (leftOffset == 0 || topOffset == 0) {
            leftOffset = (displaySize.x / 2) - 200;
            topOffset = (displaySize.y / 2) - 200;
            rightOffset = (displaySize.x / 2) + 200;
            bottomOffset = (displaySize.y / 2) + 200;
        }
        framingRect = new Rect(leftOffset, topOffset, rightOffset, bottomOffset);
        Logger4.debug(TAG, "Calculated manual framing rect: " + framingRect);
    }
}
