/*
 * Caches the first value a delegate supplier produces and lets a manager switch that cache between
 * a strong and a weak reference. create registers each new provider with the
 * ReferenceReleasingProviderManager. get returns the strongly or weakly held value when one is
 * present, and otherwise calls the delegate under the lock. After releaseStrongReference the value
 * may be collected, and the next get then calls the delegate again. restoreStrongReference re-pins
 * the value if it is still alive.
 */
package com.android.vcamera.internal;

import bleshadow.dagger.internal.ReferenceReleasingProviderManager;

import java.lang.ref.WeakReference;

@CacheMarker
@SuppressWarnings({"rawtypes", "unchecked", "WeakerAccess"})
public final class ReleasableSingletonProvider<T> implements ValueSupplier<T> {

  // Holds the value, or NULL_SENTINEL when the delegate returned null; it is null before the first
  // get and while the value is released.
  private volatile Object instance;

  private volatile WeakReference<T> weakInstance;

  private final ValueSupplier<T> provider;

  // Marks a cached null so the delegate is not called again; it is never moved to the weak
  // reference.
  private static final Object NULL_SENTINEL = new Object();

  private ReleasableSingletonProvider(ValueSupplier<T> provider) {
    this.provider = provider;
  }

  public static <T> ReleasableSingletonProvider<T> create(
      ValueSupplier<T> delegate, ReferenceReleasingProviderManager manager) {
    ReleasableSingletonProvider<T> provider =
        new ReleasableSingletonProvider<T>(NullChecker.checkNotNull(delegate));
    manager.addProvider(provider);
    return provider;
  }

  private Object peekInstance() {
    Object localInstance = instance;
    if (localInstance != null) {
      return localInstance;
    } else if (weakInstance != null) {
      return weakInstance.get();
    } else {
      return null;
    }
  }

  public void releaseStrongReference() {
    Object localInstance = instance;
    if (localInstance != null && localInstance != NULL_SENTINEL) {
      synchronized (this) {
        weakInstance = new WeakReference(localInstance);
        instance = null;
      }
    }
  }

  public void restoreStrongReference() {
    Object localInstance = instance;
    if (weakInstance != null && localInstance == null) {
      synchronized (this) {
        localInstance = instance;
        // Checked again under the lock, because another thread may have restored or refilled the
        // value in the meantime.
        if (weakInstance != null && localInstance == null) {
          localInstance = weakInstance.get();
          if (localInstance != null) {
            instance = localInstance;
            weakInstance = null;
          }
        }
      }
    }
  }

  @Override
  public T get() {
    Object result = peekInstance();
    if (result == null) {
      synchronized (this) {
        // The second look under the lock stops two threads from both calling the delegate.
        result = peekInstance();
        if (result == null) {
          result = provider.get();
          if (result == null) {
            result = NULL_SENTINEL;
          }
          instance = result;
        }
      }
    }
    // Turns the sentinel back into null for callers.
    return result == NULL_SENTINEL ? null : (T) result;
  }
}
