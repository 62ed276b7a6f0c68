package com.gardario.android.anywhere.agora.commentator;

public class QueryPairListBody {
    private String taskId;
    private String eventId;

    public String getTaskId() {
        return taskId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
