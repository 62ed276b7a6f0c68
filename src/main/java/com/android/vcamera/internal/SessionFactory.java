/*
 * Creates a new ClientSession on every get, from the RxBleClientCache that the supplier returns at
 * that moment.
 */
package com.android.vcamera.internal;

public final class SessionFactory implements ValueSource<ClientSession> {
  private final ValueSupplier<RxBleClientCache> sourceProvider;

  public SessionFactory(ValueSupplier<RxBleClientCache> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ClientSession get() {
    return new ClientSession(sourceProvider.get());
  }

  /**
   * A static factory equal to calling the constructor.
   */
  public static SessionFactory create(ValueSupplier<RxBleClientCache> sourceProvider) {
    return new SessionFactory(sourceProvider);
  }
}
