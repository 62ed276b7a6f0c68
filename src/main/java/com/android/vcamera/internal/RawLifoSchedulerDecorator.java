package com.android.vcamera.internal;

/**
 * LIFO scheduling decorator that waits for a dispatch permit before proceeding.
 */
public final class RawLifoSchedulerDecorator extends TaskDecorator {

   public final Callback2 dispatchCallback;
   public final PlaybackState dispatchTask;
   public final TracedTask scheduler;

   /**
    * @param scheduler LIFO scheduling algorithm.
    * @param dispatchTask Task to decorate for scheduling
    * @param dispatchCallback Called to proceed with the task
    */
   public RawLifoSchedulerDecorator(final TracedTask scheduler, final PlaybackState dispatchTask, final Callback2 dispatchCallback) {
      super(dispatchTask);
      this.scheduler = scheduler;
      this.dispatchTask = dispatchTask;
      this.dispatchCallback = dispatchCallback;

   }

   /**
    * Proceeds directly when closed or a permit is available, otherwise re-queues itself and waits for a permit.
    */
   @Override
   public final void process() {

      VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "scheduler E");
      // Once the scheduler is closed, the task proceeds without taking a permit.
      synchronized (this.scheduler.lock) {
         if (this.scheduler.stopped) {
            this.dispatchCallback.execute();
            return;
         }
      }
      final DispatchPermit dispatchPermit = SchedulerState.dispatchPermit;

      final SchedulerState schedulerState = this.scheduler;
      // If no permit is free, a new decorator for the same task and callback is queued. This
      // thread then blocks until a permit arrives and returns without calling proceed.
      if (!dispatchPermit.isOwned(1, schedulerState.captureId, schedulerState.sessionId)) {

         VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "acquireDispatchPermit E");
         // The task's seek target is set to this decorator's index before the copy is queued.
         this.dispatchTask.seekTarget = this.index;
         final TracedTask scheduler = this.scheduler;
         scheduler.worker.submit(new RawLifoSchedulerDecorator(scheduler, this.dispatchTask, this.dispatchCallback));
         dispatchPermit.acquire(1, schedulerState.captureId, schedulerState.sessionId);
         VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "acquireDispatchPermit X");
         return;
      }
      // The "scheduler X" log is written only on this immediate-permit path.
      this.dispatchCallback.execute();
      VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "scheduler X");

   }

}
