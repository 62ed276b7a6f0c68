/*
 * Stores a trim window as start and end times in milliseconds and reports its length.
 */
package com.gardario.android.anywhere.videoeditor.model;

public class TrimBean {

    private long startMs;

    private long endMs;

    /**
     * Leaves both bounds at 0, so getTrimDuration returns 0 until they are set.
     */
    public TrimBean(){

    }


    public TrimBean(long startMs, long endMs){
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    /**
     * Start and end are never checked against each other, so start 5000 and end 2000 give -3000.
     */
    public long getTrimDuration() {
        return endMs - startMs;
    }
}
