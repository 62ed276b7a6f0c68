package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the device temperature in the top status bar. The battery temperature is read every 10
 * seconds; the warning icon shows from 45 degrees Celsius up.
 */
public class TemperatureMonitor {

    private static final long INTERVAL_MS = 10000L;
    private static final int WARNING_TENTHS = 450;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView iconView;
    private TextView temperatureView;
    private boolean running = false;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            check();
            if (running) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public TemperatureMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setIconView(ImageView view) {
        this.iconView = view;
    }

    public void setTemperatureView(TextView view) {
        this.temperatureView = view;
    }

    public void startMonitoring() {
        if (running) {
            return;
        }
        running = true;
        handler.post(checkRunnable);
    }

    public void check() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            updateTemperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        }
    }

    /**
     * @param tenths temperature in tenths of a degree Celsius
     */
    public void updateTemperature(int tenths) {
        boolean warning = tenths >= WARNING_TENTHS;
        if (temperatureView != null) {
            temperatureView.setText(String.format(Locale.US, "%.1f\u00B0C", tenths / 10f));
            temperatureView.setVisibility(View.VISIBLE);
        }
        if (iconView != null) {
            iconView.setVisibility(warning ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        running = false;
        handler.removeCallbacks(checkRunnable);
    }
}
