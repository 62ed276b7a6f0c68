// Stand-in for org.opencv.core.Rect2d (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
package org.opencv.core;

public class Rect2d {
    public double x;
    public double y;
    public double width;
    public double height;

    public Rect2d(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect2d() {
        this(0, 0, 0, 0);
    }
}
