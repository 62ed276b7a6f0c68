// Stand-in for org.opencv.tracking.TrackerKCF (OpenCV 3.4 contrib tracking), whose tracker is OpenCV's native code.
package org.opencv.tracking;

public class TrackerKCF extends Tracker {

    public static TrackerKCF create() {
        return new TrackerKCF();
    }
}
