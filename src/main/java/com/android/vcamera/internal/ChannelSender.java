/*
 * Declares a sender that extends Deferred with closing by an exception and offering an element
 * without suspending. The nested Defaults class holds static helpers that take the sender as their
 * first argument. Each helper passes the call unchanged to the matching Deferred.DefaultImpls
 * method. Implementers can therefore delegate context folding, element lookup, key removal, and
 * job or context addition.
 */
package com.android.vcamera.internal;

import kotlin.DeprecationLevel;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChannelSender<E> extends Deferred<E> {
   boolean closeWith(@NotNull Throwable exception);

   boolean offerValue(E element);

   final class Defaults {
      @kotlin.Deprecated(
         level = DeprecationLevel.HIDDEN,
         message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
      )
      public static void legacyInit(ChannelSender sender) {
         // The HIDDEN deprecation level keeps this out of reach of Kotlin source, so it serves
         // only binary callers and passes the call to cancelCompat.
         Deferred.DefaultImpls.cancelCompat(sender);
      }

      public static <E, R> R foldDefault(@NotNull ChannelSender<E> sender, R initial,
            @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
         return Deferred.DefaultImpls.foldContext(sender, initial, operation);
      }

      @Nullable
      public static <E, C extends CoroutineContext.Element> C getDefaultElement(@NotNull ChannelSender<E> sender,
            @NotNull CoroutineContext.Key<C> key) {
         return Deferred.DefaultImpls.getElement(sender, key);
      }

      @NotNull
      public static <E> CoroutineContext minusDefaultKey(@NotNull ChannelSender<E> sender, @NotNull CoroutineContext.Key<?> key) {
         return Deferred.DefaultImpls.removeKey(sender, key);
      }

      @kotlin.Deprecated(
         level = DeprecationLevel.ERROR,
         message = "Operator '+' on two Job objects is meaningless. Job is a coroutine context element and `+` is a set-sum operator for coroutine contexts. The job to the right of `+` just replaces the job the left of `+`."
      )
      @NotNull
      public static <E> JobHandle plusDefaultJob(@NotNull ChannelSender<E> sender, @NotNull JobHandle job) {
         // The ERROR deprecation level rejects Kotlin calls at compile time, but Java callers can
         // still reach this forwarder.
         return Deferred.DefaultImpls.addJob(sender, job);
      }

      @NotNull
      public static <E> CoroutineContext plusDefaultContext(@NotNull ChannelSender<E> sender, @NotNull CoroutineContext context) {
         return Deferred.DefaultImpls.addContext(sender, context);
      }
   }
}
