package com.android.vcamera.internal;

import org.greenrobot.eventbus.EventBus;

/**
 * A message with an action name and its data, posted on the default EventBus (bus). StorageHelper
 * posts "add_gallary" with the path of a file copied into the gallery; the recorder screens add
 * it to their gallery.
 */
public class ActionMessage {

    public static final EventBus bus = EventBus.getDefault();

    private String action;
    private Object data;

    public void putExtra(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
