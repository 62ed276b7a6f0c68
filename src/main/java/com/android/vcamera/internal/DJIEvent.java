/*
 * Pairs an event type with the Intent that carried it; Lombok generates the accessors.
 */
package com.android.vcamera.internal;

import android.content.Intent;

import com.gardario.android.anywhere.dji.DJIEventType;

import lombok.Data;

@Data
public class DJIEvent {

    DJIEventType mDJIEventType;

    Intent eventIntent;
}
