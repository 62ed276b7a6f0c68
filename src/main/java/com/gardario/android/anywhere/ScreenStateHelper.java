package com.gardario.android.anywhere;

import android.util.DisplayMetrics;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock of the recorder screen's capture state: starting and stopping the recorders and the
 * metering updates hold it. CameraController2.applyMeteringArea takes it as the settings that
 * place the metering area. refresh reads the screen size into AppSettings.
 */
public class ScreenStateHelper extends AppSettings {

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
}
