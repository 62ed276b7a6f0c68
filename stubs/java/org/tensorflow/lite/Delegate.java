// Stand-in for org.tensorflow.lite.Delegate (TensorFlow Lite 2.x), whose runtime is native code.
package org.tensorflow.lite;

public interface Delegate {
}
