package com.android.vcamera.internal;

import android.util.SparseArray;

/**
 * The handheld gimbal as the remote control sees it: the controller made for each capture source
 * (0 is the Zhiyun gimbal) is kept here, and the gimbal counts as supported while that controller
 * has a device.
 */
public class GimbalController {
    private static final SparseArray<CaptureController> controllers = new SparseArray<>();

    /**
     * Keeps the controller made for a capture source; a later one for the same source replaces it.
     */
    public static synchronized void attach(int source, CaptureController controller) {
        controllers.put(source, controller);
    }

    public static synchronized boolean isSupported() {
        CaptureController controller = controllers.get(0);
        return controller != null && controller.getCurrentDeviceInfo() != null;
    }

    /**
     * The move limits of the source's controller, as its JSON; empty without a controller.
     */
    public static synchronized AngleRange getAngleRange(int source) {
        CaptureController controller = controllers.get(source);
        return new AngleRange(controller != null ? controller.getMoveLimitsJson() : "");
    }

    public static class AngleRange {
        private final String value;

        AngleRange(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
