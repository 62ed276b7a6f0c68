/*
 * Merges three sources of connection errors into one for a single connection: the adapter becoming
 * unusable, GATT errors and disconnections. The constructor watches the adapter state and pushes
 * an adapter-disabled exception into errorSubject. onGattError and onDisconnected push into the
 * same relay. errors() keeps and replays only the first exception, and values() re-emits that
 * exception as a stream error.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleAdapterStateObservable;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleGattException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Collects adapter-unusable, GATT and disconnection errors into a single error stream.
 */
@com.polidea.rxandroidble2.internal.connection.ConnectionScope
class BleAdapterMonitor implements
        BleErrorListener2,
        BleEventSource {

    /**
     * Receives exceptions from the adapter subscription and from both listener methods; a
     * BehaviorRelay also passes its latest value to new subscribers.
     */
    private final com.jakewharton.rxrelay2.BehaviorRelay<BleException> errorSubject = com.jakewharton.rxrelay2.BehaviorRelay.create();
    private final Observable<BleException> errorEvents;
    private final Observable<Object> errorStream;

    @FrameTarget
    BleAdapterMonitor(
            @bleshadow.javax.inject.Named("mac-address") final String macAddress,
            com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper adapterState,
            Observable<RxBleAdapterStateObservable.BleAdapterState> outcome2Observable) {
        Disposable subscription = adapterEnabledChanges(adapterState, outcome2Observable)
                .map(enabled -> (BleException) BleDisconnectedException.adapterDisabled(macAddress))
                .doOnNext(e -> com.polidea.rxandroidble2.internal.RxBleLog.i("An exception received, indicating that the adapter has became unusable."))
                .subscribe(
                        errorSubject,
                        throwable -> com.polidea.rxandroidble2.internal.RxBleLog.e(throwable, "Failed to monitor adapter state.")
                );
        // firstElement keeps only the first exception, and the adapter subscription is disposed
        // when it arrives. replay().autoConnect(0) connects at once, so that exception is cached
        // even before anyone subscribes and every later subscriber still receives it.
        this.errorEvents = errorSubject.firstElement().toObservable().doOnTerminate(subscription::dispose).replay().autoConnect(0);
        // flatMap to Observable::error turns the exception into an onError, so this stream never
        // emits items.
        this.errorStream = errorEvents.flatMap(Observable::error);
    }

    private static Observable<Boolean> adapterEnabledChanges(
            com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper adapterState,
            Observable<RxBleAdapterStateObservable.BleAdapterState> outcome2Observable) {
        // startWith adds the current enabled flag in front of later usability changes. For
        // example, if Bluetooth is already off at construction, false passes the filter at once
        // and the error fires immediately.
        return outcome2Observable.map(RxBleAdapterStateObservable.BleAdapterState::isUsable)
                .startWith(adapterState.isBluetoothEnabled())
                .filter(enabled -> !enabled);
    }

    @Override
    public void onGattError(BleGattException cause) {
        errorSubject.accept(cause);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Observable<T> values() {
        // The unchecked cast is harmless because errorStream emits no items, only an error.
        return (Observable<T>) errorStream;
    }

    @Override
    public void onDisconnected(final BleDisconnectedException exception) {
        errorSubject.accept(exception);
    }

    @Override
    public Observable<BleException> errors() {
        return errorEvents;
    }
}
