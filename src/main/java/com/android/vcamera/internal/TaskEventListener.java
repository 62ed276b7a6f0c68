/*
 * Callback pair notified when a TaskItem starts and when it finishes; both methods take a non-null
 * task.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

public interface TaskEventListener {
    void onTaskStarted(@NonNull TaskItem task);

    void onTaskFinished(@NonNull TaskItem task);
}
