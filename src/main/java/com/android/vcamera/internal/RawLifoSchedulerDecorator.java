package com.android.vcamera.internal;

/**
 * LIFO scheduling decorator that waits for a dispatch permit before proceeding.
 */
public final class RawLifoSchedulerDecorator extends TaskDecorator {

   public final DispatchCallback dispatchCallback;
   public final DispatchTask dispatchTask;
   public final RawLifoScheduler scheduler;

   /**
    * @param scheduler LIFO scheduling algorithm.
    * @param dispatchTask Task to decorate for scheduling
    * @param dispatchCallback Called to proceed with the task
    */
   public RawLifoSchedulerDecorator(final RawLifoScheduler scheduler, final DispatchTask dispatchTask, final DispatchCallback dispatchCallback) {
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
         if (this.scheduler.closed) {
            this.dispatchCallback.proceed();
            return;
         }
      }
      final DispatchPermit dispatchPermit = SchedulerState.dispatchPermit;

      final SchedulerState schedulerState = this.scheduler;
      // If no permit is free, a new decorator for the same task and callback is queued. This
      // thread then blocks until a permit arrives and returns without calling proceed.
      if (!dispatchPermit.tryAcquire(1, schedulerState.captureId, schedulerState.config.permitType)) {

         VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "acquireDispatchPermit E");
         // The task's seek target is set to this decorator's index before the copy is queued.
         this.dispatchTask.seekTarget = this.index;
         final RawLifoScheduler scheduler = this.scheduler;
         scheduler.queue.enqueue(new RawLifoSchedulerDecorator(scheduler, this.dispatchTask, this.dispatchCallback));
         final SchedulerState schedulerState2 = this.scheduler;
         dispatchPermit.acquire(1, schedulerState2.captureId, schedulerState2.config.permitType);
         VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "acquireDispatchPermit X");
         return;
      }
      // The "scheduler X" log is written only on this immediate-permit path.
      this.dispatchCallback.proceed();
      VCameraLog.logCaptureWithId("RawLIFOAlgoSchedulerDecorator", this.scheduler.captureId, "scheduler X");

   }

}
