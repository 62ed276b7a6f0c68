// Stand-in for dji.v5.manager.KeyManager (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager;

import dji.sdk.keyvalue.key.DJIKey;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the values the connected product reports, by key. No product is connected here, so a key
 * has a value only once it is set, and setting one on a product that is not there fails.
 */
public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();

    private final Map<DJIKey<?>, Object> values = new HashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getValue(DJIKey<T> key) {
        return (T) values.get(key);
    }

    public <T> void setValue(DJIKey<T> key, T value, CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onFailure(new IDJIError() {
                @Override
                public String errorCode() {
                    return "NOT_CONNECTED";
                }

                @Override
                public String description() {
                    return "No product connected";
                }
            });
        }
    }

    /**
     * Actions go to the product, which is not there, so each one fails.
     */
    public <P> void performAction(DJIKey<P> key, P param, CommonCallbacks.CompletionCallback callback) {
        setValue(key, param, callback);
    }

    public synchronized <T> void listen(DJIKey<T> key, Object holder, CommonCallbacks.KeyListener<T> listener) {
        listeners.add(new Object[]{key, holder, listener});
    }

    public synchronized void cancelListen(Object holder) {
        for (Iterator<Object[]> it = listeners.iterator(); it.hasNext(); ) {
            if (it.next()[1] == holder) {
                it.remove();
            }
        }
    }
}
