// Stand-in for org.opencv.core.Size (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
package org.opencv.core;

public class Size {
    public double width;
    public double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        this(0, 0);
    }

    public boolean empty() {
        return width <= 0 || height <= 0;
    }
}
