/*
 * Base for objects that supply the Surface a virtual display renders into. Subclasses build it in
 * createSurface from a SurfaceConfig and free it in release, which does nothing by default.
 * SurfaceConfig is an immutable carrier of the context, the capture size and the physical screen
 * size.
 */
package com.gardario.android.anywhere.screenRecord;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;

/**
 * <p>Description: 编码后提供Surface
 */
public abstract class SurfaceProvider {

    protected static final String TAG = "SurfaceProvider";


    public static class SurfaceConfig {
        private final Context context;
        private final int width;
        private final int height;

        private final int screenWidth;
        private final int screenHeight;


        /**
         * SurfaceConfig
         *
         * @param context      上下文
         * @param screenWidth  屏幕宽
         * @param screenHeight 屏幕高
         * @param width        宽度
         * @param height       高度
         */
        public SurfaceConfig(Context context, int screenWidth, int screenHeight, int width, int height) {
            // The constructor takes the screen size before the capture size, the reverse of the
            // field order, so callers must pass screenWidth, screenHeight, width, height in that
            // order.
            this.context = context;
            this.width = width;
            this.height = height;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

        }

        public Context getContext() {
            return context;
        }

        public int getHeight() {
            return height;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getWidth() {
            return width;
        }

        @NonNull
        @Override
        public String toString() {
            // The context is left out; only the four sizes are printed.
            return "{" +
                    "width=" + width +
                    ", height=" + height +
                    ", screen_width=" + screenWidth +
                    ", screen_height=" + screenHeight +
                    '}';
        }
    }


    /**
     * Assigned by the subclass in createSurface and returned from it.
     */
    protected Surface surface;

    public abstract Surface createSurface(@NonNull SurfaceConfig surfaceConfig);

    protected void release() {

    }
}
