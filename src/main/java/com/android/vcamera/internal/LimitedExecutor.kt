/*
 * Runs submitted Runnables on an Executor while letting at most maxConcurrent of them run at once.
 * Each submission becomes a node in a circular, doubly linked pending list. Under the shared
 * ReentrantLock, onTaskFinished moves the pending head into the active ring and marks it started,
 * then hands it to the executor after unlocking. When a task ends, even by throwing, that method
 * runs again: it unlinks the node, lowers activeCount and promotes one pending node.
 */
package com.android.vcamera.internal

import com.facebook.FacebookException
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock

class LimitedExecutor @JvmOverloads constructor(
   private val maxConcurrent: Int = DEFAULT_MAX_CONCURRENT,
   private val executor: Executor = com.facebook.e_2.y()
) { 
   /**
    * Head of the ring of started, unfinished nodes; activeCount must equal its length, as
    * verifyState checks.
    */
   private var activeHead: com.android.vcamera.internal.LimitedExecutor.TaskNode? = null
   private var activeCount:Int = 0
   private var pendingHead: com.android.vcamera.internal.LimitedExecutor.TaskNode? = null
   private val lock = ReentrantLock()

   interface TaskHandle {
      val isRunning: Boolean

      /** Cancel when not already running. Returns a boolean indicating success */
      fun cancel(): Boolean

      /** Move to the front of the pending list (no-op when running) */
      fun dequeue()
   }

   @JvmOverloads
   fun submitAt(callback: Runnable, priority: Boolean = true): TaskHandle {
      val task = TaskNode(callback)
      lock.lock()
      try {
        pendingHead = task.linkAfter(pendingHead, priority)
      } finally {
         lock.unlock()
      }
      // Called after unlocking; starts the pending head at once if a slot is free.
      drainQueue();
      return task
   }

   /**
    * Throws FacebookException if any active node has inconsistent links or is not started, or if
    * the node count differs from activeCount.
    */
   fun verifyState() {
      lock.lock()
      try {
         var activeTimeStamp = 0
         val activeHead = activeHead
         if (activeHead != null) {
            var node: TaskNode? = activeHead
            do {
               checkNotNull(node)
               node.verifyLinks(true)
               activeTimeStamp++
               node = node.next
            } while (node !== activeHead)
         }
         assertTrue(this.activeCount == activeTimeStamp)
      } finally {
         lock.unlock()
      }
   }

   private fun dispatch(node: LimitedExecutor.TaskNode) {
      executor.execute { runSafe(node, this) }
   }

   private fun runSafe(node: LimitedExecutor.TaskNode, owner: LimitedExecutor) {
      try {
         node.task.run()
      } finally {
         owner.onTaskFinished(node)
      }
   }

   private fun onTaskFinished(finishedNodeT: TaskNode?) {
      val nextTaskT: TaskNode?
      lock.lock()
      // A null node means no task finished, so only the promotion step runs.
      if (finishedNodeT != null) {
         activeHead = finishedNodeT.unlock(activeHead)
         activeCount--
      }
      // If space is available, check if there are any pending tasks to activate
      if (activeCount < maxConcurrent) {
         nextTaskT = pendingHead
         if (nextTaskT != null) {
            // Remove from pending, add to active
            pendingHead = nextTaskT.unlock(nextTaskT)
            activeHead = nextTaskT.linkAfter(activeHead, false)
            activeCount++
            nextTaskT.setStarted(true)
         }
      } else {
         nextTaskT = null
      }
      // Released before dispatch so executor.execute is not called while holding the lock.
      lock.unlock()
      if (nextTaskT != null) {
         dispatch(nextTaskT)
      }
   }

   private fun drainQueue() {
      onTaskFinished((null as TaskNode?))
   }

   private inner class TaskNode(callback: Runnable) : TaskHandle {
      var next: TaskNode? = null
         private set

      private var prev: TaskNode? = null

      val task: Runnable

      private var started:Boolean = false
      init {
         this.task = callback
      }

      override val isRunning:Boolean
         get() = started

      override fun dequeue() {
         lock.lock()
         try {
            if (!isRunning) {
               pendingHead = unlock(pendingHead)
               pendingHead = linkAfter(pendingHead, true)
            }
         } finally {
            lock.unlock()
         }
      }

      override fun cancel(): Boolean {
         lock.lock()
         try {
            // Safely disconnects the node if it hasn't yet been marked as running
            if (!isRunning) {
               // The node must still be linked: cancelling it a second time fails the assertions
               // in unlock and throws FacebookException.
               pendingHead = unlock(pendingHead)
               return true
            }
         } finally {
            lock.unlock()
         }
         return false
      }

      /**
       * Inserts this unlinked node before head, at the ring's tail: ring A,B plus N gives A,B,N.
       * Returns N as the new head when priority is set (N,A,B); otherwise it returns the old head.
       */
      fun linkAfter(head: TaskNode?, priority: Boolean): TaskNode {
         assertTrue(next == null)
         assertTrue(prev == null)
         var result = head
         if (result == null) {
            // Empty list: this node links to itself
            prev = this
            next = this
            result = this
         } else {
            next = result
            val prevNode = result.prev

            prev = prevNode
            if (prevNode != null) {
               prevNode.next = this
            }
            val nextNode = next
            if (nextNode != null) {
               nextNode.prev = if (prevNode != null) prevNode.next else null
            }
         }
         return if (priority) this else result
      }

      fun setStarted(started:Boolean) { this.started = started; }

      /**
       * Removes this linked node from the ring and returns the new head: the next node if this was
       * the head, null if it was the only node, otherwise head unchanged.
       */
      fun unlock(head: TaskNode?): TaskNode? {
         assertTrue(next != null)
         assertTrue(prev != null)
         var result = head
         // if this is head, update head to this.next
         if (this === head) {
            result = next
            if (this === result) {
               result = null
            }
         }
         // Link up other nodes if present in the list
         val mNext = next
         if (mNext != null) {
            mNext.prev = prev
         }
         val mPrev = prev
         if (mPrev != null) {
            mPrev.next = mNext
         }
         // Mark the current task as disconnected
         prev = null
         next = null
         return result
      }

      /**
       * Null neighbours count as pointing back to this node; the started flag must equal
       * mustBeLocked.
       */
      fun verifyLinks(mustBeLocked:Boolean) {
         val prevNode = prev
         var prevNext = prevNode?.next
         if (prevNext == null) {
            prevNext = this
         }
         assertTrue(prevNext === this)
         val nextNode = next
         var nextPrev = nextNode?.prev
         if (nextPrev == null) {
            nextPrev = this
         }
         assertTrue(nextPrev === this)
         assertTrue(isRunning == mustBeLocked)
      }

   }

   companion object TaskChecks {
      const val DEFAULT_MAX_CONCURRENT = 8

      private fun assertTrue(condition: Boolean) {
         if (!condition) {
            throw FacebookException("Validation failed")
         }
      }
   }

}
