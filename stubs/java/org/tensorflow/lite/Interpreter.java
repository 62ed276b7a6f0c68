// Stand-in for org.tensorflow.lite.Interpreter (TensorFlow Lite 2.x), whose runtime is native code: a plain
// stand-in that takes the model and its options but runs no model, so outputs keep what they held.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Interpreter implements AutoCloseable {
    private ByteBuffer model;

    public static class Options {
        int numThreads = -1;
        final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }

    public Interpreter(ByteBuffer byteBuffer, Options options) {
        if (byteBuffer == null || byteBuffer.capacity() == 0) {
            throw new IllegalArgumentException("Model ByteBuffer should be non-empty");
        }
        model = byteBuffer;
    }

    public void run(Object input, Object output) {
        if (model == null) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
    }

    @Override
    public void close() {
        model = null;
    }
}
