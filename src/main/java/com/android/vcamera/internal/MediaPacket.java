package com.android.vcamera.internal;

public class MediaPacket {

    /**
     * Spare room added after the copied frame, in bytes.
     */
    private final static int EXTRA_CAPACITY = 100 * 1024;   // 100KB

    public static class FrameInfo2 {
        public byte[]   data;
        public long     timestamp;
        public int      width;
        public int      height;
    }

    public static class FrameData {
        public byte[] data;
        public int length;
        public long timestamp;
        public boolean keyFrame;
        public int width;
        public int height;
        public int format;
        public int capacity;

        public FrameData() {
        }

        /**
         * Copies length bytes into a new array with 100 KB of headroom. For example, length 5000
         * gives capacity 107400. data must hold at least length bytes, or arraycopy throws.
         */
        public FrameData(byte[] data, int length, long timestamp, boolean keyFrame, int width, int height, int format, int capacity) {
            int newCapacity = EXTRA_CAPACITY + length;
            byte[] dataNew = new byte[newCapacity];
            System.arraycopy(data, 0, dataNew, 0, length);
            this.data = dataNew;
            this.length = length;
            this.timestamp = timestamp;
            this.keyFrame = keyFrame;
            this.width = width;
            this.height = height;
            this.format = format;
            this.capacity = newCapacity;
        }
    }

    public static class RawFrame {
        public byte[] inputBuffer;
        public byte[] convertBuffer;
        public byte[] cropBuffer;
        public byte[] inUseBuffer;
        public long timestamp;
        public int type;
        public int colorFormat;
        public int frameWidth;
        public int frameHeight;
        public byte[] extraBuffer;
        /**
         * -1 marks the value as not set.
         */
        public int localFileType = -1;
        public int cameraId = -1;
        public int rotation = 0;
        public String filePath = "";
        public int reserved = 0;
        public boolean ready = false;

        public RawFrame() {}

        /**
         * Copies only the timing, size, format, type and camera id. Buffers, rotation,
         * localFileType, filePath, reserved and ready are kept. A null argument does nothing.
         */
        public void copyFrom(RawFrame other) {
            if (other == null) return;

            timestamp = other.timestamp;
            colorFormat = other.colorFormat;
            frameWidth = other.frameWidth;
            frameHeight = other.frameHeight;
            type  = other.type ;
            cameraId = other.cameraId;
        }

        /**
         * Buffers are reported by length, with 0 for null.
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("tvuRawFrame{inputbuff=").append(inputBuffer == null ? 0 : inputBuffer.length)
                    .append(", convertbuff=").append(convertBuffer == null ? 0 : convertBuffer.length)
                    .append(", cropbuff=").append(cropBuffer == null ? 0 : cropBuffer.length)
                    .append(", inUseBuff=").append(inUseBuffer == null ? 0 : inUseBuffer.length)
                    .append(", timestamp=").append(timestamp)
                    .append(", type=").append(type)
                    .append(", colorFormat=").append(colorFormat)
                    .append(", frameWidth=").append(frameWidth)
                    .append(", frameHeight=").append(frameHeight)
                    .append(", localFileType=").append(localFileType)
                    .append(", cameraId=").append(cameraId)
                    .append(", rotation=").append(rotation)
                    .append(", filepath=").append(filePath)
                    .append('}')
                    .toString();
        }
    }
}
