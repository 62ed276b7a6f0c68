// Stand-in for org.opencv.core.MatOfRect (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
package org.opencv.core;

public class MatOfRect extends Mat {
    private Rect[] rects = new Rect[0];

    public MatOfRect(Rect... rects) {
        fromArray(rects);
    }

    public void fromArray(Rect... rects) {
        this.rects = rects.clone();
    }

    public Rect[] toArray() {
        return rects.clone();
    }
}
