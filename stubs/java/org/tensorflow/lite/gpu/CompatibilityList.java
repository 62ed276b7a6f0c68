// Stand-in for org.tensorflow.lite.gpu.CompatibilityList (TensorFlow Lite GPU 2.x), whose checks are native code.
// There is no GPU delegate here, so no device is on the list.
package org.tensorflow.lite.gpu;

public class CompatibilityList implements AutoCloseable {

    public boolean isDelegateSupportedOnThisDevice() {
        return false;
    }

    @Override
    public void close() {
    }
}
