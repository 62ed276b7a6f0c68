/*
 * Abstract lock-free linked-list node that is also a one-argument function of Throwable;
 * subclasses implement onCancel, which takes a nullable cause.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.Nullable;

public abstract class CancellationNode extends LockFreeLinkedListNode implements Function1<Throwable, Unit> {
  public abstract void onCancel(@Nullable Throwable throwable);
}
