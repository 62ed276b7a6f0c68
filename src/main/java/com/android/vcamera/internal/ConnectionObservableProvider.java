/*
 * Builds one connection stream per subscriber. Each subscription sets the shared scope builder
 * from the request, builds a fresh ConnectionScope, and merges a single connection read from that
 * scope with the scope's connection-provider stream. Neither source is subscribed until the GATT
 * observable, made by running the scope's task, emits or completes. The scope's listeners are told
 * when subscription starts and when the stream ends, and subscribe and dispose both run on the
 * callback scheduler.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

public class ConnectionObservableProvider implements RxConnectionProvider {

   /**
    * Runs a scope's task and returns the BluetoothGatt observable that gates subscription in
    * connect().
    */
   private final RequestRunner gattProvider;
   final ConnectionScope.Builder componentBuilder;
   final Scheduler callbackScheduler;

   @FrameTarget
   public ConnectionObservableProvider(RequestRunner gattProvider, ConnectionScope.Builder componentBuilder,
         @InjectName("bluetooth_callbacks") Scheduler callbackScheduler) {
      this.gattProvider = gattProvider;
      this.componentBuilder = componentBuilder;
      this.callbackScheduler = callbackScheduler;
   }

   static Observable<RxBleConnection> getConnectionObservable(ConnectionScope hci) {
      return hci.getConnectionProvider().observe();
   }

   /**
    * fromCallable defers getConnection() to subscription time and emits it once; an exception from
    * it reaches the subscriber as onError.
    */
   static Observable<RxBleConnection> connectionFromComponent(ConnectionScope hci) {
      return Observable.fromCallable(new Callable<RxBleConnection>() {
         @Override
         public final RxBleConnection call() {
            return hci.getConnection();
         }
      });
   }

   @Override
   public Observable<RxBleConnection> connect(RequestConfig request) {
      // defer builds a new scope per subscriber, so two subscriptions to one returned observable
      // never share a scope, although both reuse the same builder.
      return Observable.defer(new Callable<ObservableSource<RxBleConnection>>() {
         @Override
         public final ObservableSource<RxBleConnection> call() {
            ConnectionScope hci =
                  componentBuilder.setAudioEnabled(request.audioEnabled).setVideoEnabled(request.videoEnabled)
                     .setTimeout(request.timeout).build();
            // The listener set is read once per subscription, so the same set gets onSubscribe and
            // onFinish.
            Set listeners = hci.getListeners();
            Observable<RxBleConnection> connection = connectionFromComponent(hci);
            // delaySubscription holds back both merged sources until the gatt observable emits an
            // item or completes.
            return connection.mergeWith(getConnectionObservable(hci))
               .delaySubscription(gattObservable(hci))
               .doOnSubscribe(new Consumer<Disposable>() {
                  @Override
                  public final void accept(Disposable disposable) {
                     Iterator iterator = listeners.iterator();
                     while (iterator.hasNext()) {
                        ConnectionListener listener = (ConnectionListener) iterator.next();
                        listener.onSubscribe();
                     }
                  }
               })
               .doFinally(new Action() {
                  @Override
                  public final void run() {
                     Iterator iterator = listeners.iterator();
                     while (iterator.hasNext()) {
                        ConnectionListener listener = (ConnectionListener) iterator.next();
                        listener.onFinish();
                     }
                  }
               })
               .subscribeOn(callbackScheduler)
               .unsubscribeOn(callbackScheduler);
         }
      });
   }

   Observable<BluetoothGatt> gattObservable(ConnectionScope hci) {
      return gattProvider.execute(hci.getTask());
   }
}
