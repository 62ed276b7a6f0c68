/*
 * Polls the Bluetooth profile proxy once a second and emits each device it reports as connected,
 * as RxBleDevice instances from the given client. ProfileObservable requests the proxy from the
 * default adapter and emits every proxy it receives. connectedDevicesObservable switches to a
 * fresh interval for each new proxy, reads the connected list on every tick, converts it by
 * address and flattens it, so a device that stays connected is emitted again on each tick. The
 * proxy held in the shared profile field is closed when a newer one replaces it or when the
 * subscription is disposed.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BleConnectedDevices {

    private static class ProfileObservable implements ObservableOnSubscribe<BluetoothProfile> {
        private Context context;
        /**
         * Latest proxy, shared by the listener and the dispose action, so each of them closes
         * whichever proxy is current.
         */
        private BluetoothProfile profile;

        public ProfileObservable(Context context) {
            this.context = context;
        }

        @Override
        public void subscribe(final ObservableEmitter<BluetoothProfile> emitter) {
            @SuppressWarnings("MissingPermission")
            final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profileType, BluetoothProfile proxy) {
                    // Each connection emits the proxy, and every emission replaces the previous
                    // one-second polling stream.
                    if (emitter.isDisposed()) {
                        // A proxy delivered after disposal has no subscriber, so it is closed at
                        // once instead of being stored.
                        closeProfile(proxy);
                        return;
                    }
                    BluetoothProfile previous = profile;
                    profile = proxy;
                    emitter.onNext(profile);
                    // The old proxy is closed only after the new one is emitted, and not when the
                    // same proxy is delivered again.
                    if (previous != null && previous != proxy) {
                        closeProfile(previous);
                    }
                }

                @Override
                public void onServiceDisconnected(int profileType) {
                    // ignored
                }
            };

            BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, profileListener, 4);

            // Disposing the subscription closes the proxy stored at that moment.
            emitter.setDisposable(Disposables.fromAction(new Action() {
                @Override
                public void run() {
                    closeProfile(profile);
                }
            }));
        }

        @SuppressWarnings("MissingPermission")
        private void closeProfile(final BluetoothProfile profile) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(4, profile);
        }
    }

    private static Observable profileTicks() {
        // Emits 0 immediately, then the next count every second.
        return Observable.interval(0, 1, TimeUnit.SECONDS);
    }

    public static Observable connectedDevicesObservable(Context context, RxBleClient rxBleClient) {
        // switchMap disposes the previous polling stream when a new proxy arrives, so only the
        // newest proxy is polled.
        return Observable.create(new ProfileObservable(context))
                .switchMap(profile -> Observable.wrap(tickSource(profile)).map(l -> fetchConnectedDevices(profile, l)))
                .map(list -> mapToRxDevices(rxBleClient, list))
                .flatMap(Observable::fromIterable);
    }

    private static ObservableSource<Long> tickSource(BluetoothProfile profile) {
        return profileTicks();
    }

    /**
     * The tick value is unused; any exception from the proxy yields an empty list, so that tick
     * emits no devices instead of ending the stream.
     */
    private static List fetchConnectedDevices(BluetoothProfile profile, Long aLong) {
        try {
            return profile.getConnectedDevices();
        } catch (Exception theException) {
            return new ArrayList<BluetoothDevice>();
        }
    }

    /**
     * Each platform device is looked up in the client by its address, keeping the input order; an
     * empty input gives an empty list.
     */
    private static List<RxBleDevice> toRxDevices(final RxBleClient rxBleClient, final List<BluetoothDevice> bluetoothDevices) {
        List<RxBleDevice> devices = new ArrayList<>(bluetoothDevices.size());
        for (BluetoothDevice device : bluetoothDevices) {
            devices.add(rxBleClient.getBleDevice(device.getAddress()));
        }
        return devices;
    }

    private static List mapToRxDevices(RxBleClient rxBleClient, List<BluetoothDevice> o) {
        return toRxDevices(rxBleClient, o);
    }

}
