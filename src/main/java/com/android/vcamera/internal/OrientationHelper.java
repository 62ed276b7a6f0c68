/*
 * Turns accelerometer readings into a coarse device rotation in 90-degree steps and pairs it with
 * the display's rotation. The constructor builds the sensor listener, enable and disable register
 * and unregister it, and setListener chooses who is told. Results go into two static fields that
 * other code reads directly, so every instance writes the same values. The listener is called only
 * when either rotation differs from what it last reported.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationHelper {
    private static final String TAG = "OrientationHelper";

    public static final int ROTATION_0 = 0;     // 0degrees
    public static final int ROTATION_90 = 90;   // 90degrees
    public static final int ROTATION_180 = 180; // 180degrees
    public static final int ROTATION_270 = 270; // 270degrees

    /**
     * Static and shared by all instances; it is overwritten from Display.getRotation at the start
     * of every sensor event.
     */
    public static int displayRotation = Surface.ROTATION_90; // one of the Surface.ROTATION_* values
    /**
     * Static; it changes only when a reading falls inside a recognised band and otherwise keeps
     * its previous value.
     */
    public static int deviceRotation = ROTATION_270; // in degrees

    private final Display display;
    private final Sensor sensor;
    private final SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private OrientationListener listener;
    private boolean enabled = false;
    /**
     * -1 matches no real rotation, so the first qualifying reading after a listener is set is
     * always reported.
     */
    private int lastDisplayRotation = -1;
    private int lastDeviceRotation = -1;

    public OrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        } else {
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay();
        }

        // Without an accelerometer the listener stays null, and enable and disable only log a
        // warning and return.
        if (sensor != null) {
            sensorListener = new SensorEventListener() {

                private static final int LEVEL_0         = 0;
                private static final int LEVEL_1         = 1;
                private static final int LEVEL_2         = 2;
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @SuppressLint("WrongConstant")
                @Override
                public void onSensorChanged(SensorEvent event) {

                    displayRotation = display.getRotation();

                    int orientation = -1;
                    float x = -event.values[0];
                    float y = -event.values[1];
                    // Axes are negated before use. For an upright phone with values (0, 9.8, 0),
                    // this gives x=0 and y=-9.8.
                    float z = -event.values[2];
                    float magnitude = x * x + y * y;

                    // Skips readings whose horizontal part is small next to z, as when the device
                    // lies flat. Orientation then stays -1 and only displayRotation changes.
                    if (magnitude * 4 >= z * z) {
                        float oneEightyOverPi = 57.29577957855f;
                        float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                        // Upright example: atan2(9.8, 0) is 90 degrees, so orientation is 0. In
                        // landscape with values (9.8, 0, 0), atan2(0, -9.8) is 180, giving -90,
                        // which the loops below turn into 270.
                        orientation = 90 - Math.round(angle);
                        while (orientation >= 360) {
                            orientation -= 360;
                        }
                        while (orientation < 0) {
                            orientation += 360;
                        }
                    }

                    if (orientation != -1) {
                        // Readings from 345 to 359 or from 0 to 15 map to ROTATION_0. Other
                        // readings map only inside the bands around 90, 180 or 270, so a reading
                        // such as 50 leaves deviceRotation unchanged.
                        if (orientation < 345 && (orientation < 0 || orientation > 15)) {
                            if (orientation >= 80 && orientation <= 100) {
                                deviceRotation = ROTATION_90;
                            } else if (orientation >= 165 && orientation <= 195) {
                                deviceRotation = ROTATION_180;
                            } else if (orientation >= 260 && orientation <= 280) {
                                deviceRotation = ROTATION_270;
                            }
                        } else {
                            deviceRotation = ROTATION_0;
                        }

                        // The last-seen values are updated only when a listener exists, so a
                        // listener set later is still told on the next reading.
                        if (listener != null && (lastDeviceRotation != deviceRotation ||
                                lastDisplayRotation != displayRotation)) {
                            Logger4.d(TAG, "onSensorChanged: deviceRotation=" + deviceRotation +
                                      ", displayRotation=" + displayRotation +
                                      ", sensor orientation=" + orientation);
                            lastDeviceRotation = deviceRotation;
                            lastDisplayRotation = displayRotation;
                            listener.onOrientationChanged(deviceRotation, displayRotation);
                        }
                    }
                }
            };
        }
    }

    /**
     * Disable the OrientationHelper
     */
    public void disable() {
        if (sensor == null) {
            Logger4.w(TAG, "Cannot detect sensors. Invalid disable");
            return;
        }

        // The enabled flag makes repeated disable calls do nothing after the first.
        if (enabled) {
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
        }
    }

    /**
     * Enable the OrientationHelper
     */
    public void enable() {
        if (sensor == null) {
            Logger4.w(TAG, "Cannot detect sensors. Not enabled");
            return;
        }

        // Likewise, enabling twice registers the listener only once.
        if (!enabled) {
            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            enabled = true;
        }
    }

    /**
     * Set the listener to OrientationHelper
     */
    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * Orientation listener,
     *      deviceRotation - in degrees
     *      displayRotation - as returned by Display#getRotation()
     */
    public interface OrientationListener {
        void onOrientationChanged(int deviceRotation, int displayRotation);
    }
}
