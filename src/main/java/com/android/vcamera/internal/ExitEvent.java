package com.android.vcamera.internal;

/**
 * An exit of an event entered through AutoAnalyseLogger.
 */
public final class ExitEvent {
    public final long eventId;
    public final String eventMessage;

    public ExitEvent(long eventId, String eventMessage) {
        this.eventId = eventId;
        this.eventMessage = eventMessage;
    }

    @Override
    public final String toString() {
        return "ExitEvent{eventId=" + eventId + ", eventMessage=" + eventMessage + '}';
    }
}
