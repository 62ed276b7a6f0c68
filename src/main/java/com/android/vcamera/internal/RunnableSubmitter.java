/*
 * Executor whose execute delegates to the abstract submit and discards the Future that submit
 * returns.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class RunnableSubmitter implements Executor {
  public abstract Future submit(Runnable runnable);

  @Override
  public void execute(Runnable runnable) {
    submit(runnable);
  }
}
