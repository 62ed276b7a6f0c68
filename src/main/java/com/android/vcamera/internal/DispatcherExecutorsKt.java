/*
 * Converts between coroutine dispatchers and Java executors. Each direction unwraps an adapter
 * made by the other instead of wrapping it again. So a plain dispatcher turned into an executor
 * and back gives the same dispatcher object.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.JvmName;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

public final class DispatcherExecutorsKt {
  @ExecutorApiMarker
  public static void marker() {}

  @NotNull
  public static final Executor asExecutor(@NotNull CoroutineDispatcher dispatcher) {
	Executor executor = null;
	ExecutorCoroutineDispatcher executorCoroutineDispatcher;
	// Only an ExecutorCoroutineDispatcher can supply an underlying executor; any other dispatcher
	// leaves executor null and falls through to the wrapper.
	if (dispatcher instanceof ExecutorCoroutineDispatcher) {
	  executorCoroutineDispatcher = (ExecutorCoroutineDispatcher) dispatcher;
	} else {
	  executorCoroutineDispatcher = null;
	}

	if (executorCoroutineDispatcher != null) {
	  executor = executorCoroutineDispatcher.getExecutor();
	}

	// Also reached when an ExecutorCoroutineDispatcher returns a null executor.
	if (executor == null) {
	  return new DispatcherAsExecutor(dispatcher);
	}
	return executor;
  }

  @JvmName(name = "from")
  @NotNull
  public static final CoroutineDispatcher asCoroutineDispatcher(@NotNull Executor executor) {
	CoroutineDispatcher dispatcher;
	if (executor instanceof DispatcherAsExecutor) {
	  dispatcher = ((DispatcherAsExecutor) executor).dispatcher;
	} else {
	  dispatcher = null;
	}

	// A DispatcherAsExecutor yields the dispatcher it wraps; any other executor gets a new
	// ExecutorAsDispatcher.
	return dispatcher != null ? dispatcher : new ExecutorAsDispatcher(executor);
  }

  @JvmName(name = "from")
  @NotNull
  public static final ExecutorCoroutineDispatcher asCoroutineDispatcher(@NotNull ExecutorService service) {
	// Always wraps, with no unwrapping check; both overloads share the JVM name from and are told
	// apart by parameter type.
	return new ExecutorAsDispatcher(service);
  }
}
