/*
 * Turns Bluetooth adapter state changes and a stream of location-ok booleans into
 * RxBleClient.State values for each subscriber. Subscribing first polls the location checker once
 * a second until it reports ready. It then builds the state stream: the adapter stream, seeded
 * with the current enabled flag, gates the location stream through switchMap. Repeated states are
 * dropped, and the first state is dropped too when location was ready on the first poll. With no
 * Bluetooth adapter the subscriber only gets a completion.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.x.b;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

/**
 * Emits {@link RxBleClient.State} changes, derived from the Bluetooth adapter state and the location services state.
 */
public class BleStateObservable extends Observable<RxBleClient.State> {

    final BleAdapterWrapper adapter;

    final Observable<b> adapterStateChanges;

    /**
     * Decides between READY and LOCATION_SERVICES_NOT_ENABLED, while locationChecker below is only
     * polled before this stream is subscribed.
     */
    final Observable<Boolean> locationOkObservable;
    private final LocationStatusChecker locationChecker;

    private final Scheduler timeoutScheduler;

    @FrameTarget
    protected BleStateObservable(
            BleAdapterWrapper adapter,
            Observable<b> adapterStateChanges,
            @BindingName("location-ok-boolean-observable") Observable<Boolean> locationOkObservable,
            LocationStatusChecker locationChecker,
            @BindingName("timeout") Scheduler timeoutScheduler
    ) {
        this.adapter = adapter;
        this.adapterStateChanges = adapterStateChanges;
        this.locationOkObservable = locationOkObservable;
        this.locationChecker = locationChecker;
        this.timeoutScheduler = timeoutScheduler;
    }

    @NonNull
    static Observable<RxBleClient.State> createStateObservable(BleAdapterWrapper adapter, Observable<b> adapterStateChanges, Observable<Boolean> locationOkObservable) {
        // startWith seeds b.c when isBluetoothEnabled() is true and b.d otherwise, so a first
        // state comes out at once instead of waiting for an adapter change.
        return adapterStateChanges
                .startWith(adapter.isBluetoothEnabled() ? b.c : b.d)
                .switchMap(new Function<b, Observable<RxBleClient.State>>() {
                    @Override
                    public Observable<RxBleClient.State> apply(final b adapterState) {
                        // Every value other than b.c gives one BLUETOOTH_NOT_ENABLED and ignores
                        // location entirely.
                        if (adapterState != b.c) {
                            return just(RxBleClient.State.BLUETOOTH_NOT_ENABLED);
                        } else {
                            return locationOkObservable.map(new Function<Boolean, RxBleClient.State>() {
                                @Override
                                public RxBleClient.State apply(Boolean isLocationProviderOk) {
                                    if (isLocationProviderOk) {
                                        return RxBleClient.State.READY;
                                    } else {
                                        return RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @NonNull
    private static Single<Boolean> checkLocationSettled(final LocationStatusChecker locationChecker, Scheduler timeoutScheduler) {
        // Polls isLocationReady at time zero and then each second on timeoutScheduler, counting
        // ticks while it is not ready; the count is emitted at the first ready poll, and polling
        // goes on for as long as it returns false.
        return Observable.interval(0, 1, TimeUnit.SECONDS, timeoutScheduler)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return !locationChecker.isLocationReady();
                    }
                })
                .count()
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long count) {
                        // Ready at the first poll gives count 0 and true; not ready on ticks 0, 1
                        // and 2 but ready on tick 3 gives count 3 and false.
                        return count == 0;
                    }
                });
    }

    @Override
    protected void subscribeActual(Observer<? super RxBleClient.State> observer) {
        if (!adapter.hasBluetoothAdapter()) {
            // The Observer contract requires onSubscribe before any terminal event, so an empty
            // disposable is handed over before onComplete.
            observer.onSubscribe(Disposables.empty());
            observer.onComplete();
            return;
        }
        checkLocationSettled(locationChecker, timeoutScheduler)
                .flatMapObservable(new Function<Boolean, Observable<RxBleClient.State>>() {
                    @Override
                    public Observable<RxBleClient.State> apply(Boolean isLocationSettled) {
                        Observable<RxBleClient.State> stateObservable = createStateObservable(
                                adapter,
                                adapterStateChanges,
                                locationOkObservable
                        ).distinctUntilChanged();

                        if (isLocationSettled) {
                            // skip(1) drops the initial state built from the startWith seed, so
                            // only later changes are delivered; when location had to settle, that
                            // initial state is kept.
                            return stateObservable.skip(1);
                        } else {
                            return stateObservable;
                        }
                    }
                }).subscribe(observer);
    }

}
