// Stand-in for com.google.android.gms.vision.Frame (Play services Mobile Vision), whose detectors run in Google Play
// services. Holds the image bytes and their metadata.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer imageData;
    private int width;
    private int height;
    private int format;
    private int rotation;

    private Frame() {
    }

    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public Metadata getMetadata() {
        return new Metadata(width, height, format, rotation);
    }

    public static class Metadata {
        private final int width;
        private final int height;
        private final int format;
        private final int rotation;

        Metadata(int width, int height, int format, int rotation) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.rotation = rotation;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }

        public int getRotation() {
            return rotation;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data == null || data.capacity() < width * height) {
                throw new IllegalArgumentException("Invalid image data size.");
            }
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            if (frame.imageData == null) {
                throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
            }
            return frame;
        }
    }
}
