package com.gardario.android.anywhere.webrtc;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.android.vcamera.internal.Logger4;

/**
 * Watches the proximity sensor during a call: something near the screen (the phone held to the
 * ear) prefers the earpiece to the speaker. The callback runs on every change.
 */
public class HeadsetDetector implements SensorEventListener {
    private static final String TAG = "HeadsetDetector";

    private final Runnable onChange;
    private final SensorManager sensorManager;
    private Sensor proximitySensor;
    private boolean near = false;

    private HeadsetDetector(Context context, Runnable onChange) {
        this.onChange = onChange;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    static HeadsetDetector create(Context context, Runnable onChange) {
        return new HeadsetDetector(context, onChange);
    }

    /**
     * Does nothing on a device without a proximity sensor.
     */
    public void start() {
        if (proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (proximitySensor == null) {
            Logger4.debug(TAG, "no proximity sensor");
            return;
        }
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
    }

    public boolean prefersEarpiece() {
        return near;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        near = event.values[0] < proximitySensor.getMaximumRange();
        Logger4.debug(TAG, "proximity: " + (near ? "near" : "far"));
        if (onChange != null) {
            onChange.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
