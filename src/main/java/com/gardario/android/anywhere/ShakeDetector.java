/*
 * Listens to the device's default gyroscope and calls an OnShakeListener when the magnitude of a
 * reading exceeds 1.0. Readings are checked at most once per second of sensor time. start and stop
 * register and unregister this object with the SensorManager, and the detecting flag makes
 * repeated calls no-ops.
 */
package com.gardario.android.anywhere;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.android.vcamera.internal.Logger4;

public final class ShakeDetector implements SensorEventListener {

    private static final String TAG = "h";

    private static final float SHAKE_THRESHOLD = 1.0f;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OnShakeListener listener;
    private boolean detecting = false;

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void start() {
        if (!detecting) {
            Logger4.debug(TAG, "startDetector: ");
            // SENSOR_DELAY_NORMAL is the slowest standard rate; it is enough here because events
            // are thinned to one per second below.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            detecting = true;
        }
    }

    public void stop() {
        if (detecting) {
            Logger4.debug(TAG, "stopDetector: ");
            sensorManager.unregisterListener(this);
            detecting = false;
        }
    }

    /**
     * Sensor timestamp, in nanoseconds, of the last event that passed the one-second gate. It is
     * updated even when no listener is set.
     */
    private long lastShakeTime = 0;


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long timestamp = sensorEvent.timestamp;
        // handle at most one event per second
        if ((timestamp - lastShakeTime) < 1000000000) {
            return;
        }
        lastShakeTime = timestamp;

        if (listener != null && detecting) {
            float[] values = sensorEvent.values;
            // Euclidean length of the three axes. For example, (0.6, 0.6, 0.6) gives about 1.04,
            // which is above the threshold, while (0.5, 0.5, 0.5) gives about 0.87, which is not.
            double diff = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
            Logger4.debug(TAG, "onSensorChanged: diff=" + diff + ",type=" + sensorEvent.sensor.getStringType());

            if (diff > SHAKE_THRESHOLD) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
