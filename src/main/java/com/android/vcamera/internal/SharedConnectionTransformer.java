/*
 * Lets streams passed through it share one RxBleConnection: the first apply wraps its upstream
 * with replay(1).refCount() and caches it, and later applies return that cached observable while
 * the cache is set, ignoring their own upstream. doFinally clears the cache when the shared stream
 * terminates or its last subscriber disposes, so the next apply starts a fresh connection.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;

import java.util.concurrent.atomic.AtomicReference;

@Deprecated
public class SharedConnectionTransformer implements ObservableTransformer<RxBleConnection, RxBleConnection> {

    final AtomicReference<Observable<RxBleConnection>> sharedConnection = new AtomicReference<>();

    @Override
    public ObservableSource<RxBleConnection> apply(Observable<RxBleConnection> upstream) {
        // The lock keeps two simultaneous first calls from each creating and caching their own
        // connection.
        synchronized (sharedConnection) {
            final Observable<RxBleConnection> connectionObservable = sharedConnection.get();
            if (connectionObservable == null) {
                final Observable<RxBleConnection> newConnectionObservable =
                        upstream.doFinally(new Action() {
                                    @Override
                                    public void run() {
                                        sharedConnection.set(null);
                                    }
                                })
                                .replay(1)
                                .refCount();
                sharedConnection.set(newConnectionObservable);
                return newConnectionObservable;
            } else {
                return connectionObservable;
            }
        }
    }
}
