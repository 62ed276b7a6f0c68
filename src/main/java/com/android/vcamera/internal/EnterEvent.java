package com.android.vcamera.internal;

/**
 * An entered event of AutoAnalyseLogger and the number of exits it waits for.
 */
public final class EnterEvent {
    public final long eventId;
    public final String eventMessage;
    public final int needExitCount;
    public final EventExitType eventType;

    public EnterEvent(long eventId, String eventMessage, int needExitCount, EventExitType eventType) {
        this.eventId = eventId;
        this.eventMessage = eventMessage;
        this.needExitCount = needExitCount;
        this.eventType = eventType;
    }

    @Override
    public final String toString() {
        return "EnterEvent{eventId=" + eventId + ", eventMessage=" + eventMessage + ", needExitCount=" + needExitCount + ", eventType=" + eventType + '}';
    }
}
