package com.gardario.android.anywhere.tvuscan.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.android.vcamera.internal.TargetViewGraphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scanner graphics over the camera preview. Graphics give their positions in the
 * coordinates of the upright camera image; the overlay scales them to the view, mirrored for a
 * front camera.
 */
public class GraphicOverlay extends View {
    /**
     * The graphics are redrawn this often, which drives the pulsing of the target view's laser.
     */
    private static final long ANIMATION_INTERVAL_MS = 80L;

    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;
    private float scaleFactor = 1.0f;
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;

    /**
     * Base class of a graphic drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Scales a length from the image to the view.
         */
        public float scale(float imagePixel) {
            return imagePixel * overlay.scaleFactor;
        }

        /**
         * Maps an x coordinate of the image to the view; a flipped image is mirrored.
         */
        public float translateX(float x) {
            if (overlay.isImageFlipped) {
                return overlay.getWidth() - x * overlay.widthScaleFactor;
            }
            return x * overlay.widthScaleFactor;
        }

        public float translateY(float y) {
            return y * overlay.heightScaleFactor;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The previous target view graphic, if any, is replaced.
     */
    public void setTargetViewGraphic(TargetViewGraphic targetViewGraphic) {
        synchronized (lock) {
            for (int i = graphics.size() - 1; i >= 0; i--) {
                if (graphics.get(i) instanceof TargetViewGraphic) {
                    graphics.remove(i);
                }
            }
            graphics.add(targetViewGraphic);
        }
        postInvalidate();
    }

    /**
     * Removes all graphics.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    /**
     * Sets the size of the upright image the graphics are placed in, and whether it is mirrored.
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.isImageFlipped = isFlipped;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // The image is stretched to fill the view, as the preview is.
            if (imageWidth > 0 && imageHeight > 0) {
                widthScaleFactor = (float) getWidth() / imageWidth;
                heightScaleFactor = (float) getHeight() / imageHeight;
                scaleFactor = Math.max(widthScaleFactor, heightScaleFactor);
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
            if (!graphics.isEmpty()) {
                postInvalidateDelayed(ANIMATION_INTERVAL_MS);
            }
        }
    }
}
