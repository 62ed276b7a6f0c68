/*
 * Tracks one logger's enter entries and exit records, and reports entries that were never matched
 * or that finished past their timeout. Both lists and their completed flags are read and changed
 * under the lock object. getUncompletedEvents pairs each open entry with open exit records of the
 * same Long key, using rules chosen by the entry type's ordinal. toString builds its report from
 * that result. Matching marks entries and records completed, so calling either method changes the
 * logger's state.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventLogger2 implements Comparable {
    public final long loggerId;
    public final long birthTime;
    /**
     * Entries need Long keys and EventType types, because matching casts both.
     */
    public final ArrayList<EventEntry> enterEvents = new ArrayList<>();
    public final ArrayList<EventRecord> exitEvents = new ArrayList<>();
    /**
     * Held by getUncompletedEvents and toString while they read and update both lists. toString's
     * nested acquisition works because Java monitors are reentrant.
     */
    public final Object lock = new Object();

    public EventLogger2(long loggerId) {
        this.loggerId = loggerId;
        this.birthTime = System.currentTimeMillis();
    }

    // Matches exit records against open entries; returns entries left open or completed past their timeout.
    public final ArrayList getUncompletedEvents() {

        // An entry completed in one call is skipped in every later call. A late entry is therefore
        // reported only by the call that completes it.
        synchronized (lock) {
            ArrayList<EventEntry> uncompleted = new ArrayList<>();
            for (EventEntry entry : enterEvents) {
                if (!entry.completed) {

                    long entryKey = ((Long) entry.key).longValue();

                    Iterator<EventRecord> exitIterator = exitEvents.iterator();
                    boolean matched = false;
                    while (true) {
                        if (exitIterator.hasNext()) {
                            EventRecord exitRecord = exitIterator.next();
                            if (!exitRecord.completed) {

                                long exitKey = ((Long) exitRecord.key).longValue();
                                if (exitKey == entryKey) {

                                    int ordinal = ((EventType) entry.type).ordinal();
                                    // Ordinal 1 is counted. Each matching exit record is consumed
                                    // and lowers count, and the entry completes only at zero or
                                    // below. With count 2 and one matching record, count drops to
                                    // 1 and the entry is reported as open.
                                    if (ordinal == 1) {
                                        exitRecord.completed = true;
                                        if (--entry.count <= 0) {
                                            entry.completed = true;
                                            entry.completedTime = System.currentTimeMillis();
                                            matched = true;
                                        }
                                    } else if (ordinal != 2) {
                                        entry.completed = true;
                                        entry.completedTime = System.currentTimeMillis();
                                        entry.count--;
                                        exitRecord.completed = true;
                                        matched = true;
                                    } else {
                                        // Ordinal 2 lets one exit record complete every open entry
                                        // with that key, including the current one, raising each
                                        // entry's count.
                                        for (EventEntry next : enterEvents) {
                                            if (exitKey == ((Long) next.key).longValue() && (!next.completed)) {
                                                next.completed = true;
                                                next.completedTime = System.currentTimeMillis();
                                                next.count++;
                                            }
                                        }
                                        exitRecord.completed = true;
                                        matched = true;
                                    }
                                }
                            } else {
                                continue;
                            }
                            // Stops at the record that completed the entry. Later records stay
                            // available for other entries.
                            if (matched) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    // An unmatched entry is reported. A matched entry is also reported if its
                    // duration exceeds a positive timeout: startTime 1000, completedTime 1600 and
                    // timeoutMillis 500 give 600 > 500. A timeout of 0 turns this check off.
                    if (!matched || (entry.timeoutMillis > 0 && entry.completedTime != 0 && entry.completedTime - entry.startTime > entry.timeoutMillis)) {
                        uncompleted.add(entry);
                    }
                }
            }
            return uncompleted;
        }
    }

    @Override
    public final int compareTo(Object obj) {

        // The argument must be an EventLogger2. With this logger born at 1000 and the argument at
        // 1500, the result is 500, so this logger sorts after the newer one: newest first.
        return (int) (((EventLogger2) obj).birthTime - this.birthTime);
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("logger id: " + this.loggerId + "   birthDay:" + this.birthTime);
        sb.append("\n");
        synchronized (this.lock) {
            // Computed first, so entries completed during this call already appear as completed in
            // the level 3 listing.
            ArrayList uncompletedEvents = getUncompletedEvents();
            // At level 3, each completed entry is paired with the first exit record whose key is
            // equal, whether or not that record is consumed. Other levels list only uncompleted
            // entries.
            if (LoggerMode.level == 3) {
                sb.append("completed event: ");
                sb.append("\n");
                for (EventEntry entry : this.enterEvents) {
                    if (entry.completed) {
                        Iterator<EventRecord> exitIterator = this.exitEvents.iterator();
                        while (true) {
                            if (exitIterator.hasNext()) {
                                EventRecord next = exitIterator.next();
                                if (entry.key.equals(next.key)) {
                                    sb.append(" entry: " + entry.toString());
                                    sb.append("\n");
                                    sb.append(" exit : " + next.toString());
                                    sb.append("\n");
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                sb.append("\n");
                sb.append("uncompleted event: ");
                Iterator uncompletedIterator = uncompletedEvents.iterator();
                while (true) {
                    String lineBreak;
                    if (!uncompletedIterator.hasNext()) {
                        break;
                    }
                    Object uncompletedEvent = uncompletedIterator.next();
                    sb.append(((EventEntry) uncompletedEvent).toString());
                    lineBreak = "\n";
                    sb.append(lineBreak);
                }
            } else {
                sb.append("uncompleted event: ");
                Iterator uncompletedIterator = uncompletedEvents.iterator();
                while (true) {
                    if (!uncompletedIterator.hasNext()) {
                        break;
                    }
                    Object uncompletedEvent = uncompletedIterator.next();
                    sb.append(((EventEntry) uncompletedEvent).toString());
                    String lineBreak = "\n";
                    sb.append(lineBreak);
                }
            }
        }
        return sb.toString();
    }
}
