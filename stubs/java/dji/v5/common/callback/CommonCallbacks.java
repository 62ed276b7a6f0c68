// Stand-in for dji.v5.common.callback.CommonCallbacks (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.common.callback;

import dji.v5.common.error.IDJIError;

public class CommonCallbacks {

    public interface CompletionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public interface KeyListener<T> {
        void onValueChange(T oldValue, T newValue);
    }
}
