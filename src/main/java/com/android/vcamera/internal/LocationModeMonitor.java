/*
 * Exposes whether location services are usable as an RxJava Observable. It emits the current state
 * on subscribe and again whenever the system broadcasts a location mode change. Each subscription
 * registers its own receiver and unregisters it on dispose. distinctUntilChanged drops repeated
 * values, so only real changes reach subscribers.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;
import com.polidea.rxandroidble2.internal.util.LocationServicesStatus;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LocationModeMonitor {
    final Context context;
    final LocationServicesStatus locationChecker;

    @FrameTarget LocationModeMonitor(Context context, LocationServicesStatus locationChecker) {
        this.context = context;
        this.locationChecker = locationChecker;
    }

    public Observable<Boolean> observeLocationMode() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // The first state is read before the receiver exists and is emitted before
                // registration.
                final boolean isEnabledFirst = locationChecker.isLocationProviderOk();
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override public void onReceive(Context c, Intent intent) {
                        boolean islocationOpen = locationChecker.isLocationProviderOk();
                        emitter.onNext(islocationOpen);
                    }

                };

                emitter.onNext(isEnabledFirst);
                // A mode change between the first read and this registration is not seen until the
                // next broadcast arrives.
                context.registerReceiver(receiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
                emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() {
                        context.unregisterReceiver(receiver);
                        }
                });
            }
        })
            .distinctUntilChanged()
            .subscribeOn(Schedulers.trampoline())
            .unsubscribeOn(Schedulers.trampoline());
    }
}
