/*
 * Starts a bitmap prefill. Each call cancels the task from the previous call and fills in a
 * Bitmap.Config for any builder that lacks one. It then splits a byte budget across the sizes in
 * proportion to their weights and posts one PreFillTask that works from the resulting per-size
 * counts.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.DecodeFormat;

import java.util.HashMap;
import java.util.Map;

public final class BitmapPreFiller {
    private final SizedCache memoryCache;
    private final BitmapHolder bitmapPool;
    private final DecodeFormat decodeFormat;
    private PreFillTask currentPreFill;
    public BitmapPreFiller(SizedCache memoryCache, BitmapHolder bitmapPool, DecodeFormat decodeFormat) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    /**
     * The budget is spare cache capacity plus bitmapPool.getTimestamp(), and each size's count is
     * its weighted share divided by Pools2.getBitmapByteSize. Example: a budget of 1,000,000 with
     * weights 1 and 3 gives 250,000 per weight. The weight-3 size then gets 750,000, which at
     * 40,000 bytes per bitmap is 18 after integer division. With no sizes the map is empty.
     */
    @VisibleForTesting
    WeightedRoundRobin buildQueue(PreFillSize... sizes) {
        long freeBytes = (this.memoryCache.getMaxSize() - this.memoryCache.getCurrentSize()) + this.bitmapPool.getTimestamp();
        int totalWeight = 0;
        for (PreFillSize size : sizes) {
            totalWeight += size.getWeight();
        }
        float bytesPerWeight = ((float) freeBytes) / ((float) totalWeight);
        Map<PreFillSize, Integer> countBySize = new HashMap<>();
        for (PreFillSize size : sizes) {
            countBySize.put(size, Integer.valueOf(Math.round(size.getWeight() * bytesPerWeight) / getBytesPerPixel(size)));
        }
        return new WeightedRoundRobin(countBySize);
    }

    private static int getBytesPerPixel(PreFillSize size) {
        return Pools2.getBitmapByteSize(size.getWidth(), size.getHeight(), size.getConfig());
    }

    public void preFill(PreFillSize.Builder... builders) {
        // Cancelling first keeps only one prefill per instance in flight, and currentPreFill then
        // points at the new task.
        if (this.currentPreFill != null) {
            this.currentPreFill.cancel();
        }
        PreFillSize[] sizes = new PreFillSize[builders.length];
        for (int i = 0; i < builders.length; i++) {
            PreFillSize.Builder builder = builders[i];
            // A builder with no config gets ARGB_8888 only for PREFER_ARGB_8888, and RGB_565 for
            // any other format; the caller's builder is changed in place.
            if (builder.getConfig() == null) {
                if (this.decodeFormat == DecodeFormat.PREFER_ARGB_8888) {
                    builder.setConfig(Bitmap.Config.ARGB_8888);
                } else {
                    builder.setConfig(Bitmap.Config.RGB_565);
                }
            }
            sizes[i] = builder.build();
        }
        PreFillTask runner = new PreFillTask(this.bitmapPool, this.memoryCache, buildQueue(sizes));
        this.currentPreFill = runner;
        Pools2.post(runner);
    }
}
