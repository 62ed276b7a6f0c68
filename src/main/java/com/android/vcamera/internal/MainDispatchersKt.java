/*
 * Builds a main-thread coroutine dispatcher from a factory, with a failure path when the factory
 * throws. createDispatcher catches any Throwable from the factory and passes it, with the
 * factory's hint, to createMissingDispatcher. That method never returns normally: it rethrows the
 * cause unchecked, or, when the cause is null, throws the missing-module IllegalStateException.
 * isMissingDispatcher reports whether a dispatcher's immediate variant is a MissingMainDispatcher.
 */
package com.android.vcamera.internal;

import java.util.List;

import kotlin.KotlinNothingValueException;

import org.jetbrains.annotations.NotNull;

public final class MainDispatchersKt {
  private static final boolean FAST_SERVICE_LOADER_ENABLED = false;

  @NotNull
  private static final String FAST_SERVICE_LOADER_PROPERTY_NAME = "kotlinx.coroutines.fast.service.loader";

  @InternalApi
  public static final boolean isMissingDispatcher(@NotNull MainDispatcherBase dispatcher) {
    return dispatcher.getImmediate() instanceof MissingMainDispatcher;
  }

  @InternalApi
  @NotNull
  public static final MainDispatcherBase createDispatcher(@NotNull DispatcherFactory factory,
      @NotNull List<? extends DispatcherFactory> allFactories) {
    try {
      return factory.createDispatcher(allFactories);
    } catch (Throwable cause) {
      // Because createMissingDispatcher always throws, a failing factory makes this call throw the
      // factory's own exception.
      return createMissingDispatcher(cause, factory.hintOnError());
    }
  }

  // Never returns: rethrows the cause, or reports the missing Main dispatcher module
  static final MissingMainDispatcher createMissingDispatcher(Throwable cause, String hint) {
    try {
      if (cause == null) {
        // This throws IllegalStateException, which the catch below hands to sneakyThrow.
        missingMainDispatcherError();
        throw new KotlinNothingValueException();
      }
      throw cause;
    } catch (Throwable thrown) {
      // sneakyThrow rethrows the original throwable itself, not a wrapper. Its RuntimeException
      // return type only lets the call be written as a throw statement.
      throw sneakyThrow(thrown);
    }
  }

  private static void noOp() {
  }

  @NotNull
  public static final Void missingMainDispatcherError() {
    throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
  }

  // Rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so any Throwable, checked or not, propagates without a
    // throws clause.
    throw (T) thrown;
  }
}
