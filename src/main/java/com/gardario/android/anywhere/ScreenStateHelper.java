package com.gardario.android.anywhere;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock of the recorder screen's capture state: starting and stopping the recorders and the
 * metering updates hold it. CameraController2.applyMeteringArea takes it as the settings that
 * place the metering area. refresh reads the screen size into AppSettings; the static helpers
 * animate the panels of the old theme's screen in and out and size its preview.
 */
public class ScreenStateHelper extends AppSettings {

    private static final long ANIMATION_MS = 300L;

    /**
     * Left plus right inset of the window (system bars and display cutout), in pixels; set by the
     * recorder screens when the window insets arrive.
     */
    public static int sideInset;

    private final ReentrantLock lock = new ReentrantLock();

    public static void refresh() {
        DisplayMetrics metrics = TVUApplication.getAppContext().getResources().getDisplayMetrics();
        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * @return false when the lock was not free within timeoutMs
     */
    public boolean tryLock(long timeoutMs) {
        try {
            return lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static void fadeInView(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(ANIMATION_MS).start();
    }

    public static void fadeOutView(View view) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(ANIMATION_MS).start();
    }

    /**
     * Slides a bar or panel at the bottom up into view; hideBarAnimated slides it back down.
     */
    public static void fadeInBar(View view) {
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0f).setDuration(ANIMATION_MS).start();
    }

    public static void fadeInPanel(View view) {
        fadeInBar(view);
    }

    public static void hideBarAnimated(View view) {
        view.animate().translationY(view.getHeight()).setDuration(ANIMATION_MS).start();
    }

    public static void hidePanelAnimated(View view) {
        hideBarAnimated(view);
    }

    /**
     * Scales the preview view to fit its parent at the aspect ratio of width x height.
     */
    public static void resizePreview(View view, int width, int height) {
        View parent = (View) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null && width > 0 && height > 0 && parent.getWidth() > 0 && parent.getHeight() > 0) {
            float scale = Math.min(parent.getWidth() / (float) width, parent.getHeight() / (float) height);
            params.width = Math.round(width * scale);
            params.height = Math.round(height * scale);
            view.setLayoutParams(params);
        }
    }
}
