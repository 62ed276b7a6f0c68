/*
 * Base for texture filter processors that create a FilterImpl lazily and run each frame through
 * it. process and getFilter create the filter on first use from the stored context and the current
 * intensity. release destroys the filter and clears the initialized flag, so the next call builds
 * a fresh one. Intensity can be set directly or as a percentage scaled onto 0..6, and the filter
 * is updated only when the value changes. onProcessed is called after each drawn frame, and the
 * empty hooks can be overridden.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.Handler;

public abstract class BaseFilterProcessor {
    protected Context context;
    protected FilterImpl filter;
    private final String TAG = BaseFilterProcessor.class.getSimpleName();
    protected boolean initialized = false;
    /**
     * Kept even while no filter exists; initFilter applies it to each newly built filter.
     */
    protected int intensity = 0;
    protected int width = 1280;
    protected int height = 720;

    // Maps a percentage onto the range from min to max.
    private int mapIntensity(int percent, int min, int max) {
        // Integer division truncates: with min 0 and max 6, 50 gives 300/100 = 3 and 99 gives
        // 594/100 = 5, so only 100 reaches 6. Input is not clamped, so 150 gives 9.
        return ((max - min) * percent) / 100 + min;
    }

    public void onInit() {
    }

    public void onProcessed(int textureId, int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
    }

    public void onSetup() {
    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setIntensityPercent(int percent) {
        int mapIntensity = mapIntensity(percent, 0, 6);
        if (this.intensity != mapIntensity) {
            this.intensity = mapIntensity;
            if (this.filter != null) {
                this.filter.setIntensity(this.intensity);
            }
        }
    }

    public void release() {
        this.initialized = false;
        if (this.filter != null) {
            this.filter.destroy();
            this.filter = null;
        }
        Logger3.debug(this.TAG, "destroy filter resources!", true);
    }

    public int process(int textureId, int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        if (!this.initialized) {
            // Also runs again after release, which cleared the flag.
            initFilter();
        }
        if (this.width != frameWidth || this.height != frameHeight) {
            setSize(frameWidth, frameHeight);
        }
        // Frame and view sizes are pushed to the filter on every call, not only when they change.
        this.filter.setFrameSize(frameWidth, frameHeight);
        this.filter.setViewSize(viewWidth, viewHeight);
        int outputTexture = this.filter.drawFrame(textureId, frameWidth, frameHeight);
        onProcessed(outputTexture, frameWidth, frameHeight, viewWidth, viewHeight);
        return outputTexture;
    }

    public TextureFilter getFilter() {
        if (!this.initialized) {
            initFilter();
        }
        return this.filter;
    }

    public void bindHandler(Handler handler, int value) {
    }

    public int getIntensity() {
        return this.intensity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The new filter gets whatever context setContext stored, so setContext should come before the
     * first process or getFilter call.
     */
    protected void initFilter() {
        Logger3.debug(this.TAG, "initFilter!");
        this.initialized = true;
        this.filter = new FilterImpl(this.context);
        this.filter.setIntensity(this.intensity);
    }

    public void setIntensity(int intensity) {
        if (this.intensity != intensity) {
            this.intensity = intensity;
            if (this.filter != null) {
                this.filter.setIntensity(this.intensity);
            }
        }
    }
}
