package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

/**
 * Runs queued operations one at a time on a dedicated thread.
 */
public class ClientOperationDispatcher implements RequestRunner {
  /**
   * Holds waiting operations. An operation leaves when the worker takes it or when its subscriber
   * disposes first.
   */
  final OperationQueue queue = new OperationQueue();

  @FrameTarget
  public ClientOperationDispatcher(@NamedBinding("bluetooth_interaction") final Scheduler scheduler) {
    // One worker thread per dispatcher, started here and never stopped. The loop has no exit, and
    // an interrupt is only logged.
    new Thread(new Runnable() {
      @Override public void run() {
        while (true) {
          try {
            // Blocks until an operation is queued.
            QueuedOperation operation = queue.take();
            ObservableTask task = operation.task;
            // Read after take(), so the logged span covers running the operation, not its wait in
            // the queue.
            long enqueueTime = System.currentTimeMillis();
            BluetoothFormats.logOperationStarted(task);
            BluetoothFormats.logOperationRunning(task);

            ReleaseGate latch = new ReleaseGate();
            operation.run(latch, scheduler);
            // Blocks until the operation releases the latch, so the next operation never starts
            // before this one ends.
            latch.awaitRelease();
            long dequeueTime = System.currentTimeMillis();
            BluetoothFormats.logOperationFinished(task, enqueueTime, dequeueTime);
          } catch (InterruptedException e) {
            Diagnostics.e(e, "Error while processing client operation queue");
          }
        }
      }
    }).start();
  }

  /**
   * Queues the given task and emits its results.
   *
   * @param task The task to execute.
   * @param <T>  The type of the result returned by this task.
   * @return The task result, wrapped in an observable.
   */
  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public <T> Observable<T> execute(final ObservableTask<T> task) {
    // Each subscription queues its own operation, and nothing is queued until someone subscribes.
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override public void subscribe(ObservableEmitter<T> emitter) {
        final QueuedOperation<T> operation =
            new QueuedOperation<T>(task, emitter);
        emitter.setDisposable(Disposables.fromAction(new Action() {
          @Override public void run() {
            // Succeeds only while the operation is still waiting. Once the worker has taken it,
            // disposing neither stops it nor logs anything.
            if (queue.remove(operation)) {
              BluetoothFormats.logOperationRemoved(task);
            }
          }
        }));
        BluetoothFormats.logOperationQueued(task);
        queue.add(operation);
      }
    });
  }
}
