/*
 * Builds BleConnection objects from eleven Provider3 sources. create() and the constructor only
 * store the providers, and nothing is resolved until get() is called. Each get() call pulls one
 * value from ten of the providers. It passes those values, plus the connection-config provider
 * itself, to the static newInstance(), which calls the BleConnection constructor. Callers that
 * already hold the dependencies can use newInstance() directly.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Scheduler;

/**
 *
 * BLE Connection Factory
 *
 */
public final class BleConnectionFactory implements Factory<BleConnection> {
  /**
   * Providers are stored instead of their values, so each get() call resolves its dependencies
   * again. Whether the objects returned are new or shared depends on each provider.
   */
  private final Provider3<RxConnection> rxConnectionProvider;

  private final Provider3<GattCallback> gattCallbackProvider;

  private final Provider3<BluetoothGatt> gattProvider;

  private final Provider3<ServiceDiscoveryCache> serviceDiscoveryCacheProvider;

  private final Provider3<ConnectionStateMonitor> connectionStateMonitorProvider;

  private final Provider3<CodeProvider> codeProviderProvider;

  private final Provider3<DescriptorWriter> descriptorWriterProvider;

  private final Provider3<WriteRequestFactory> writeRequestFactoryProvider;

  /**
   * This provider is never resolved in this class. get() forwards the provider object itself to
   * the BleConnection, so resolving the RxBleConnection.c value is left to BleConnection.
   */
  private final Provider3<RxBleConnection.c> connectionConfigProvider;

  private final Provider3<Scheduler> schedulerProvider;

  private final Provider3<RetryPolicy> retryPolicyProvider;

  /**
   *
   * BleConnectionFactory
   *
   * @param rxConnectionProvider           : RxConnection
   * @param gattCallbackProvider           : GattCallback
   * @param gattProvider                   : BluetoothGatt
   * @param serviceDiscoveryCacheProvider  : ServiceDiscoveryCache
   * @param connectionStateMonitorProvider : ConnectionStateMonitor
   * @param codeProviderProvider           : CodeProvider
   * @param descriptorWriterProvider       : DescriptorWriter
   * @param writeRequestFactoryProvider    : WriteRequestFactory
   * @param connectionConfigProvider       : RxBleConnection.c
   * @param schedulerProvider              : Scheduler
   * @param retryPolicyProvider            : RetryPolicy
   */
  public BleConnectionFactory(
      Provider3<RxConnection> rxConnectionProvider,
      Provider3<GattCallback> gattCallbackProvider,
      Provider3<BluetoothGatt> gattProvider,
      Provider3<ServiceDiscoveryCache> serviceDiscoveryCacheProvider,
      Provider3<ConnectionStateMonitor> connectionStateMonitorProvider,
      Provider3<CodeProvider> codeProviderProvider,
      Provider3<DescriptorWriter> descriptorWriterProvider,
      Provider3<WriteRequestFactory> writeRequestFactoryProvider,
      Provider3<RxBleConnection.c> connectionConfigProvider,
      Provider3<Scheduler> schedulerProvider,
      Provider3<RetryPolicy> retryPolicyProvider) {
    // The providers are stored with no null checks. A null provider, other than
    // connectionConfigProvider, fails with a NullPointerException only later, when get()
    // dereferences it.
    this.rxConnectionProvider = rxConnectionProvider;
    this.gattCallbackProvider = gattCallbackProvider;
    this.gattProvider = gattProvider;
    this.serviceDiscoveryCacheProvider = serviceDiscoveryCacheProvider;
    this.connectionStateMonitorProvider = connectionStateMonitorProvider;
    this.codeProviderProvider = codeProviderProvider;
    this.descriptorWriterProvider = descriptorWriterProvider;
    this.writeRequestFactoryProvider = writeRequestFactoryProvider;
    this.connectionConfigProvider = connectionConfigProvider;
    this.schedulerProvider = schedulerProvider;
    this.retryPolicyProvider = retryPolicyProvider;
  }

  /**
   * BleConnectionFactory
   *
   * @param rxConnectionProvider           : RxConnection
   * @param gattCallbackProvider           : GattCallback
   * @param gattProvider                   : BluetoothGatt
   * @param serviceDiscoveryCacheProvider  : ServiceDiscoveryCache
   * @param connectionStateMonitorProvider : ConnectionStateMonitor
   * @param codeProviderProvider           : CodeProvider
   * @param descriptorWriterProvider       : DescriptorWriter
   * @param writeRequestFactoryProvider    : WriteRequestFactory
   * @param connectionConfigProvider       : RxBleConnection.c
   * @param schedulerProvider              : Scheduler
   * @param retryPolicyProvider            : RetryPolicy
   * @return BleConnectionFactory
   */
  public static BleConnectionFactory create(Provider3<RxConnection> rxConnectionProvider,
      Provider3<GattCallback> gattCallbackProvider,
      Provider3<BluetoothGatt> gattProvider,
      Provider3<ServiceDiscoveryCache> serviceDiscoveryCacheProvider,
      Provider3<ConnectionStateMonitor> connectionStateMonitorProvider,
      Provider3<CodeProvider> codeProviderProvider,
      Provider3<DescriptorWriter> descriptorWriterProvider,
      Provider3<WriteRequestFactory> writeRequestFactoryProvider,
      Provider3<RxBleConnection.c> connectionConfigProvider,
      Provider3<Scheduler> schedulerProvider,
      Provider3<RetryPolicy> retryPolicyProvider) {
    // Static factory equivalent to the constructor, with the same argument order.
    return new BleConnectionFactory(rxConnectionProvider, gattCallbackProvider, gattProvider,
        serviceDiscoveryCacheProvider, connectionStateMonitorProvider,
        codeProviderProvider, descriptorWriterProvider, writeRequestFactoryProvider,
        connectionConfigProvider, schedulerProvider, retryPolicyProvider);
  }

  /**
   * newInstance
   *
   * @param rxConnection           : RxConnection
   * @param gattCallback           : GattCallback
   * @param gatt                   : BluetoothGatt
   * @param serviceDiscoveryCache  : ServiceDiscoveryCache
   * @param connectionStateMonitor : ConnectionStateMonitor
   * @param codeProvider           : CodeProvider
   * @param descriptorWriter       : DescriptorWriter
   * @param writeRequestFactory    : WriteRequestFactory
   * @param connectionConfigProvider : provider of RxBleConnection.c
   * @param scheduler              : Scheduler
   * @param retryPolicy            : RetryPolicy
   * @return BleConnection
   */
  public static BleConnection newInstance(RxConnection rxConnection, GattCallback gattCallback,
      BluetoothGatt gatt, Object serviceDiscoveryCache,
      Object connectionStateMonitor, Object codeProvider,
      Object descriptorWriter,
      WriteRequestFactory writeRequestFactory,
      Provider3<RxBleConnection.c> connectionConfigProvider,
      Scheduler scheduler,
      RetryPolicy retryPolicy) {
    // Four dependencies arrive as Object and are cast here to ServiceDiscoveryCache,
    // ConnectionStateMonitor, CodeProvider and DescriptorWriter. An argument of any other type
    // fails at this line with ClassCastException, not at the call site.
    return new BleConnection(rxConnection, gattCallback, gatt,
        (ServiceDiscoveryCache) serviceDiscoveryCache,
        (ConnectionStateMonitor) connectionStateMonitor, (CodeProvider) codeProvider,
        (DescriptorWriter) descriptorWriter, writeRequestFactory, connectionConfigProvider,
        scheduler, retryPolicy);
  }

  /**
   * get
   *
   * @return BleConnection
   */
  @Override
  public BleConnection get() {
    // Java evaluates arguments left to right, so the ten providers are resolved in parameter
    // order, each once per call. An exception from any provider aborts the call before the
    // BleConnection is constructed.
    BleConnection instance =
        newInstance(rxConnectionProvider.get(), gattCallbackProvider.get(), gattProvider.get(),
            serviceDiscoveryCacheProvider.get(), connectionStateMonitorProvider.get(),
            codeProviderProvider.get(), descriptorWriterProvider.get(),
            writeRequestFactoryProvider.get(), connectionConfigProvider,
            schedulerProvider.get(), retryPolicyProvider.get());
    return instance;
  }
}
