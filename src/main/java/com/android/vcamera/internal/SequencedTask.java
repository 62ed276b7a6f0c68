/*
 * Wraps a task for ordering: each instance takes a distinct, increasing id from a shared counter
 * starting at 0, and its priority is 10 when built from a receiver and 0 when built from an
 * adapter.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicLong;

public final class SequencedTask extends TaskWrapper implements SortableItem {
	public static final AtomicLong idCounter = new AtomicLong();

	public final long instanceId;
	public final int priority;

	public SequencedTask(PreCreateReprocessReceiver receiver) {
		super(receiver);
		this.instanceId = SequencedTask.idCounter.getAndIncrement();
		this.priority = 10;
	}

	public SequencedTask(RunnableAdapter adapter) {
		super(adapter);
		this.instanceId = SequencedTask.idCounter.getAndIncrement();
		this.priority = 0;
	}

	@Override
	public final int getPriority() {
		return this.priority;
	}

	@Override
	public final long getInstanceId() {
		return this.instanceId;
	}
}
