// Stand-in for org.opencv.tracking.TrackerCSRT (OpenCV 3.4 contrib tracking), whose tracker is OpenCV's native code.
package org.opencv.tracking;

public class TrackerCSRT extends Tracker {

    public static TrackerCSRT create() {
        return new TrackerCSRT();
    }
}
