// Stand-in for org.tensorflow.lite.gpu.GpuDelegate (TensorFlow Lite GPU 2.x), whose delegate is native code.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate, AutoCloseable {

    @Override
    public void close() {
    }
}
