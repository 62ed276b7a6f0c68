/*
 * Caches the GATT service list of one BLE connection as a shared Single of GattServiceFinder. The
 * cached chain first reads the services the BluetoothGatt already holds. If that list is empty,
 * the chain waits for a TimeoutConfig on connectionStates and then runs a discovery operation with
 * that timeout through the connection queue. Success marks servicesReady, and an error rebuilds
 * the chain so a later caller starts a new attempt. getServicesWithTimeout supplies the timeout
 * config while the services are not yet ready.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@BleConnectionScope
class ServiceDiscoveryCache {
    private Single<GattServiceFinder> cachedServices;
    /**
     * Serialized, so onNext can be called from any thread. BehaviorSubject replays the latest
     * config, so awaitConnection receives one whether it subscribes before or after the push.
     */
    final Subject<TimeoutConfig> connectionStates = BehaviorSubject.<TimeoutConfig>create().toSerialized();
    final BleErrorListener connection;
    final BluetoothGatt gatt;
    final BleConnectionOps requestBuilder;
    boolean servicesReady = false;

    @InjectConstructor
    ServiceDiscoveryCache(BleErrorListener bleErrorListener, BluetoothGatt bluetoothGatt, BleConnectionOps bleConnectionOps) {
        this.connection = bleErrorListener;
        this.gatt = bluetoothGatt;
        this.requestBuilder = bleConnectionOps;
        rebuildCache();
    }

    private Maybe<List<BluetoothGattService>> discoverServices() {
        return Single.fromCallable(new Callable<List<BluetoothGattService>>() {
            @Override // java.util.concurrent.Callable
            public List<BluetoothGattService> call() {
                return ServiceDiscoveryCache.this.gatt.getServices();
            }
        }).filter(new Predicate<List<BluetoothGattService>>() {
            @Override // io.reactivex.functions.Predicate
            public boolean test(List<BluetoothGattService> services) {
                // An empty list makes the Maybe complete empty, which sends the chain down the
                // timeout discovery path.
                return services.size() > 0;
            }
        });
    }

    @NonNull
    private Single<TimeoutConfig> awaitConnection() {
        // After a rebuild the subject still holds the previous config, so a new attempt can start
        // with that timeout as soon as it is subscribed.
        return this.connectionStates.firstOrError();
    }

    @NonNull
    private Function<TimeoutConfig, Single<GattServiceFinder>> reconnectFunction() {
        return new Function<TimeoutConfig, Single<GattServiceFinder>>() {
            @Override // io.reactivex.functions.Function
            public Single<GattServiceFinder> apply(TimeoutConfig timeoutConfig) {
                ServiceRequest operation = ServiceDiscoveryCache.this.requestBuilder.createTimeoutOp(timeoutConfig.timeout, timeoutConfig.timeUnit);
                // Only the first emission of the queued operation is used; if the operation
                // completes without emitting, this Single fails.
                return ServiceDiscoveryCache.this.connection.enqueue(operation).firstOrError();
            }
        };
    }

    @NonNull
    private static Function<List<BluetoothGattService>, GattServiceFinder> wrapServices() {
        return new Function<List<BluetoothGattService>, GattServiceFinder>() {
            @Override // io.reactivex.functions.Function
            public GattServiceFinder apply(List<BluetoothGattService> list) {
                return new GattServiceFinder(list);
            }
        };
    }

    Single<GattServiceFinder> getServicesWithTimeout(final long timeout, final TimeUnit timeUnit) {
        // Once ready, the cached Single is returned unchanged and the timeout arguments are
        // ignored.
        return this.servicesReady ? this.cachedServices : this.cachedServices.doOnSubscribe(new Consumer<Disposable>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Disposable disposable) {
                ServiceDiscoveryCache.this.connectionStates.onNext(new TimeoutConfig(timeout, timeUnit, Schedulers.computation()));
            }
        });
    }

    void rebuildCache() {
        // Cleared first, so callers take the timeout path until the new chain succeeds.
        this.servicesReady = false;
        // cache() subscribes upstream once and replays the same success or error to every
        // subscriber, so discovery is not repeated for each caller.
        this.cachedServices = discoverServices().map(wrapServices()).switchIfEmpty(awaitConnection().flatMap(reconnectFunction())).doOnSuccess(Functions.actionConsumer(new Action() {
            @Override // io.reactivex.functions.Action
            public void run() {
                ServiceDiscoveryCache.this.servicesReady = true;
            }
        })).doOnError(Functions.actionConsumer(new Action() {
            @Override // io.reactivex.functions.Action
            public void run() {
                // The failing chain still delivers its error; only callers that arrive after this
                // rebuild get a fresh attempt.
                ServiceDiscoveryCache.this.rebuildCache();
            }
        })).cache();
    }
}
