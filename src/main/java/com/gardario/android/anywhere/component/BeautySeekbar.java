/*
 * A 0–100 slider whose value is sent to the CaptureManager singleton as its mode, and which hides
 * itself after about five idle seconds. showSeekbar makes it visible, gives CaptureManager a
 * handler and message code, starts it and starts a one-second timer. Each progress change or
 * changeLevel call resets the idle count, and hideSeekbar undoes the setup. The level field is
 * kept while hidden, so the next show restores the last value.
 */
package com.gardario.android.anywhere.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.android.vcamera.internal.CaptureManager;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class BeautySeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = BeautySeekbar.class.getSimpleName();

    /**
     * Runs on the Timer thread once per second. On the fifth tick without a reset it posts the
     * hide to the UI thread, because view visibility is changed there, and then cancels its own
     * timer.
     */
    private class HideSeekbarTask extends TimerTask {
        public void run() {
            idleTicks++;
            if (idleTicks >= 5) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        setVisibility(INVISIBLE);
                    }

                });
                stopHideTimer();
            }
        }
    }

    /**
     * Seconds since the last progress change; reset by changeLevel, onProgressChanged and
     * stopHideTimer.
     */
    private int idleTicks = 0;
    private int level = 50;
    private Timer hideTimer = null;

    public BeautySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnSeekBarChangeListener(this);
    }

    private void startHideTimer() {
        if (hideTimer == null) {
            hideTimer = new Timer("Timer-HideSeekbar");
            hideTimer.schedule(new HideSeekbarTask(), 0,  1000);
            Log.d(TAG, "start HideSeekbarTimer: ");
        }
    }

    public void changeLevel(float level_diff){
        idleTicks = 0;
        // The compound assignment truncates to int: from 50, a diff of 25 adds 2.5 and gives 52, a
        // diff of 5 gives 50.5 and stays 50, and a diff of -5 gives 49.5 and becomes 49.
        this.level += level_diff*0.1;
        if (this.level<=0) {
            this.level = 0;
        }
        else if (this.level>=100){
            this.level = 100;
        }
        // When the progress actually changes, onProgressChanged copies it back into level and
        // forwards it to CaptureManager.
        setProgress(level);
    }

    public void showSeekbar(Handler handler, int msg) {
        setVisibility(VISIBLE);
        setProgress(level);
        // The handler is set before start, so CaptureManager already has it when it starts.
        CaptureManager.getInstance().setHandler(handler, msg);
        CaptureManager.getInstance().start();
        startHideTimer();
    }

    public boolean isShowing(){
        return getVisibility()==VISIBLE;
    }
    public void hideSeekbar() {
        setVisibility(INVISIBLE);
        CaptureManager.getInstance().setHandler(null, 0);
        CaptureManager.getInstance().stop();
        stopHideTimer();
    }

    public void stopHideTimer(){
        idleTicks = 0;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            Log.d(TAG, "wait HideSeekbarTimer done!");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        idleTicks = 0;
        level = progress;
        CaptureManager.getInstance().setMode(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
