// Stand-in for org.opencv.tracking.Tracker (OpenCV 3.4 contrib tracking), whose trackers are OpenCV's native code.
// Follows the box by template matching on the first channel: update searches a window around the last place for the
// patch seen at init, by the smallest mean absolute difference.
package org.opencv.tracking;

import org.opencv.core.Mat;
import org.opencv.core.Rect2d;

public abstract class Tracker {
    private static final int SEARCH = 16;
    private static final double LOST = 40.0;

    private double[] template;
    private int tw;
    private int th;

    public boolean init(Mat image, Rect2d boundingBox) {
        tw = (int) Math.round(boundingBox.width);
        th = (int) Math.round(boundingBox.height);
        int x0 = (int) Math.round(boundingBox.x);
        int y0 = (int) Math.round(boundingBox.y);
        if (tw <= 0 || th <= 0 || x0 < 0 || y0 < 0 || x0 + tw > image.cols() || y0 + th > image.rows()) {
            template = null;
            return false;
        }
        template = new double[tw * th];
        for (int y = 0; y < th; y++) {
            for (int x = 0; x < tw; x++) {
                template[y * tw + x] = pixel(image, x0 + x, y0 + y);
            }
        }
        return true;
    }

    public boolean update(Mat image, Rect2d boundingBox) {
        if (template == null) {
            return false;
        }
        int bx = (int) Math.round(boundingBox.x);
        int by = (int) Math.round(boundingBox.y);
        double best = Double.MAX_VALUE;
        int bestX = bx;
        int bestY = by;
        int step = Math.max(1, Math.min(tw, th) / 16);
        for (int dy = -SEARCH; dy <= SEARCH; dy += 2) {
            for (int dx = -SEARCH; dx <= SEARCH; dx += 2) {
                int x0 = bx + dx, y0 = by + dy;
                if (x0 < 0 || y0 < 0 || x0 + tw > image.cols() || y0 + th > image.rows()) {
                    continue;
                }
                double sum = 0;
                int n = 0;
                for (int y = 0; y < th; y += step) {
                    for (int x = 0; x < tw; x += step) {
                        sum += Math.abs(pixel(image, x0 + x, y0 + y) - template[y * tw + x]);
                        n++;
                    }
                }
                double mean = sum / n;
                if (mean < best) {
                    best = mean;
                    bestX = x0;
                    bestY = y0;
                }
            }
        }
        if (best > LOST) {
            return false;
        }
        boundingBox.x = bestX;
        boundingBox.y = bestY;
        return true;
    }

    private static double pixel(Mat image, int x, int y) {
        return image.at((y * image.cols() + x) * image.channels());
    }
}
