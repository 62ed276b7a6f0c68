/*
 * Provider-backed factory that builds a new ConnectionOperation on each get call from a connection
 * and a count.
 */
package com.android.vcamera.internal;

public final class ConnectionOperationFactory implements ug0<ConnectionOperation> {
  private final q02<RxBleConnection2> sourceProvider;

  private final q02<Integer> countProvider;

  public ConnectionOperationFactory(q02<RxBleConnection2> source, q02<Integer> count) {
    this.sourceProvider = source;
    this.countProvider = count;
  }

  public static ConnectionOperationFactory create(q02<RxBleConnection2> source, q02<Integer> count) {
    return new ConnectionOperationFactory(source, count);
  }

  public static ConnectionOperation newInstance(RxBleConnection2 source, int count) {
    return new ConnectionOperation(source, count);
  }

  @Override
  public ConnectionOperation get() {
    // Both providers are queried on every call, so each result uses their current values; a null
    // count fails when unboxed to int.
    return newInstance(sourceProvider.get(), countProvider.get());
  }
}
