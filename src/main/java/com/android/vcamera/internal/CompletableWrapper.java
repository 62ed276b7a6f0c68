/*
 * Gives a one-shot completion signal. The wrapper's own CompletableSubject subscribes to the given
 * source, so it completes when that source completes or when complete() is called, whichever comes
 * first. getCompletable exposes that subject. create() wraps a fresh subject that nothing else can
 * reach, so only complete() ends it.
 */
package com.android.vcamera.internal;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

public final class CompletableWrapper implements NeverCompletableProvider {
   private final CompletableSubject completion = CompletableSubject.create();

   private CompletableWrapper(Completable origin) {
      origin.subscribe(this.completion);
   }

   public static CompletableWrapper create() {
      return wrap(CompletableSubject.create());
   }

   public static CompletableWrapper wrap(Completable origin) {
      return new CompletableWrapper(origin);
   }

   @Override
   public CompletableSource getCompletable() {
      return this.completion;
   }

   public void complete() {
      this.completion.onComplete();
   }
}
