/*
 * Builds BleStateObservable instances from five suppliers: a client, an observable of scan
 * results, an observable of booleans, a logger and a scheduler. get reads every supplier at call
 * time and constructs a new object on each call, with no caching. Two calls may therefore receive
 * different values if a supplier's output changes. create only wraps the suppliers into a factory.
 * newInstance takes ready values and is what get delegates to.
 */
package com.android.vcamera.internal;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public final class RxBleClientFactory implements Factory<BleStateObservable> {
  private final ValueSupplier<BleClient> clientProvider;

  private final ValueSupplier<Observable<com.polidea.rxandroidble2.x.b>> scanResultsProvider;

  private final ValueSupplier<Observable<Boolean>> stateProvider;

  private final ValueSupplier<BleLogger> loggerProvider;

  private final ValueSupplier<Scheduler> schedulerProvider;

  public RxBleClientFactory(ValueSupplier<BleClient> clientProvider,
      ValueSupplier<Observable<com.polidea.rxandroidble2.x.b>> scanResultsProvider,
      ValueSupplier<Observable<Boolean>> stateProvider,
      ValueSupplier<BleLogger> loggerProvider, ValueSupplier<Scheduler> schedulerProvider) {
    this.clientProvider = clientProvider;
    this.scanResultsProvider = scanResultsProvider;
    this.stateProvider = stateProvider;
    this.loggerProvider = loggerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public BleStateObservable get() {
    // Arguments evaluate left to right, so the suppliers are queried in constructor order, client
    // first and scheduler last.
    return newInstance(clientProvider.get(), scanResultsProvider.get(), stateProvider.get(), loggerProvider.get(), schedulerProvider.get());
  }

  public static RxBleClientFactory create(ValueSupplier<BleClient> clientProvider, ValueSupplier<Observable<com.polidea.rxandroidble2.x.b>> scanResultsProvider,
      ValueSupplier<Observable<Boolean>> stateProvider, ValueSupplier<BleLogger> loggerProvider, ValueSupplier<Scheduler> schedulerProvider) {
    return new RxBleClientFactory(clientProvider, scanResultsProvider, stateProvider, loggerProvider, schedulerProvider);
  }

  public static BleStateObservable newInstance(BleClient client, Observable<com.polidea.rxandroidble2.x.b> scanResultsProvider,
      Observable<Boolean> stateProvider, BleLogger logger, Scheduler scheduler) {
    return new BleStateObservable(client, scanResultsProvider, stateProvider, logger, scheduler);
  }
}
