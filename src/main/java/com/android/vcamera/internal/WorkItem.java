package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * The events AutoAnalyseLogger records under one loggerId. Both lists are guarded by lock.
 */
public final class WorkItem {
    public final long loggerId;
    public final Object lock = new Object();
    public final ArrayList<EnterEvent> enterEvents = new ArrayList<>();
    public final ArrayList<ExitEvent> exitEvents = new ArrayList<>();

    public WorkItem(long loggerId) {
        this.loggerId = loggerId;
    }

    @Override
    public final String toString() {
        return "WorkItem{loggerId=" + loggerId + ", enterEvents=" + enterEvents + ", exitEvents=" + exitEvents + '}';
    }
}
