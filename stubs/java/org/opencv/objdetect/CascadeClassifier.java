// Stand-in for org.opencv.objdetect.CascadeClassifier (OpenCV 3.4 Java API), whose detector is OpenCV's native
// engine. It loads the cascade file it is given; detection itself finds no object.
package org.opencv.objdetect;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;

public class CascadeClassifier {
    private final boolean loaded;

    public CascadeClassifier(String filename) {
        File file = new File(filename);
        loaded = file.isFile() && file.length() > 0;
    }

    public boolean empty() {
        return !loaded;
    }

    public void detectMultiScale(Mat image, MatOfRect objects, double scaleFactor, int minNeighbors, int flags,
                                 Size minSize, Size maxSize) {
        objects.fromArray();
    }
}
