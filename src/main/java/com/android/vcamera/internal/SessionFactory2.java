/*
 * Factory that builds a BleOperationProvider from seven injected providers. get() resolves six of
 * them to values on each call and passes the Pipeline provider itself, unresolved, to newInstance.
 * create() is a static alternative to the constructor with the same arguments. newInstance()
 * builds the object directly from already-resolved values, so it can be used without providers.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import io.reactivex.Scheduler;

public final class SessionFactory2 implements Factory<BleOperationProvider> {
   private final Provider3<RxBleConnection2> connectionProvider;
   private final Provider3<BluetoothGatt> gattProvider;
   private final Provider3<IoHandler> ioProvider;
   private final Provider3<AppScheduler> sessionProvider;
   private final Provider3<Scheduler> mainSchedulerProvider;
   private final Provider3<Scheduler> ioSchedulerProvider;
   /**
    * Kept as a provider all the way through: unlike the other six fields, it is never resolved
    * here.
    */
   private final Provider3<Pipeline> pipelineProvider;

   public SessionFactory2(Provider3<RxBleConnection2> connectionProvider,
      Provider3<BluetoothGatt> gattProvider,
      Provider3<IoHandler> ioProvider,
      Provider3<AppScheduler> sessionProvider,
      Provider3<Scheduler> mainSchedulerProvider,
      Provider3<Scheduler> ioSchedulerProvider,
      Provider3<Pipeline> pipelineProvider
   ) {
      this.connectionProvider = connectionProvider;
      this.gattProvider = gattProvider;
      this.ioProvider = ioProvider;
      this.sessionProvider = sessionProvider;
      this.mainSchedulerProvider = mainSchedulerProvider;
      this.ioSchedulerProvider = ioSchedulerProvider;
      this.pipelineProvider = pipelineProvider;
   }

   @Override
   public BleOperationProvider get() {
      // Each call invokes get() once on six of the providers; whether that yields fresh or shared
      // objects depends on those providers.
      return newInstance(connectionProvider.get(), gattProvider.get(), ioProvider.get(), sessionProvider.get(), mainSchedulerProvider.get(), ioSchedulerProvider.get(), pipelineProvider);
   }

   public static SessionFactory2 create(
         Provider3<RxBleConnection2> connectionProvider,
         Provider3<BluetoothGatt> gattProvider,
         Provider3<IoHandler> ioProvider,
         Provider3<AppScheduler> sessionProvider,
         Provider3<Scheduler> mainSchedulerProvider,
         Provider3<Scheduler> ioSchedulerProvider,
         Provider3<Pipeline> pipelineProvider) {
      return new SessionFactory2(
      connectionProvider,
              gattProvider,
              ioProvider,
              sessionProvider,
              mainSchedulerProvider,
              ioSchedulerProvider,
              pipelineProvider);
   }

   /**
    * Takes resolved values, plus the Pipeline provider, and passes them to BleOperationProvider's
    * constructor in the same order.
    */
   public static BleOperationProvider newInstance(
           RxBleConnection2 connection,
           BluetoothGatt gatt,
           IoHandler io,
           AppScheduler appScheduler,
           Scheduler mainScheduler,
           Scheduler ioScheduler,
           Provider3<Pipeline> pipeline
   ) {
      return new BleOperationProvider(connection, gatt, io, appScheduler, mainScheduler, ioScheduler, pipeline);
   }
}
