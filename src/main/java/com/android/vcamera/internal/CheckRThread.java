/*
 * Thread that works through the receiver ids in order and tries each one until one goes live. Each
 * id is resolved to a name, and a live session is started against an address built from that name.
 * The thread then polls the status set from another thread through setLiveStatus, once a second,
 * up to ten times. The first nonzero status ends the run with a success message on the event bus.
 * If no id succeeds, a failure message carrying the last id is posted. setRIds must be called
 * before start.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.engine.TVUEngine;

import org.greenrobot.eventbus.EventBus;

public class CheckRThread extends Thread {

    private static final String TAG = "CheckRThread";
    private String[] rIds;
    /**
     * Volatile because setLiveStatus writes it from another thread while run polls it. Any nonzero
     * value counts as success.
     */
    private volatile int mLiveStatus = 0;
    /**
     * Counts completed one-second sleeps for the current id and is reset to 0 after each id that
     * times out. With MAX_RETRY_COUNT at 10, an id is dropped after about ten seconds.
     */
    private int mCount = 0;
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * True only while a resolved name is being waited on and a bus exists. isRunning reports this
     * flag.
     */
    private boolean mLS = false;

    public CheckRThread(@NonNull String name) {
        super(name);
    }

    public boolean isRunning() {
        return mLS;
    }

    public void setLiveStatus(int liveStatus) {
        mLiveStatus = liveStatus;
    }

    public void setRIds(String[] rIds) {
        this.rIds = rIds;
    }

    @Override
    public void run() {
        super.run();
        // One event object serves both the name message and the failure message, so its type and
        // message are overwritten before each post.
        MediaMindMessage event = new MediaMindMessage();
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY);
        }
        for (String rid : rIds) {
            Logger3.error(TAG, "onReceive: r= " + rid);
            String rName = TVUEngine.getInstance().native_get_R_name(rid);
            Logger3.error(TAG, "onReceive: rName =" + rName + "--");
            // An id with no resolvable name is skipped without polling and without touching
            // mCount.
            if (TextUtils.isEmpty(rName)) {
                continue;
            }
            String live_url = TVUEngine.getInstance().getLiveAddressByRName(rName);
            String a_url = "http://" + live_url + "/V3/CoreOperation.ashx";
            Logger3.error(TAG, "run: url = " + a_url);
            MediaMindManager.getInstance().startLive(a_url);
            if (bus != null) {
                mLS = true;
                event.setType(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_TRANSLATE_R_NAME);
                event.setMessage(rName);
                bus.post(event);
            }
            // The status is checked before the first sleep. A status already nonzero when this id
            // is reached therefore ends the run at once.
            do {
                Logger3.error(TAG, "run: mLiveStatus = " + mLiveStatus);
                if (mLiveStatus != 0) {
                    Logger3.error(TAG, "onReceive:find receiver and live success receive name is = " + rName + "r_id = " + rid);
                    mLS = false;
                    if (bus != null) {
                        bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R);
                    }
                    return;
                }
                try {
                    sleep(1000);
                    mCount++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (mCount < MAX_RETRY_COUNT);
            mCount = 0;
        }
        Logger3.error(TAG, "run: not find useful receiver ");
        if (bus != null) {
            event.setType(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_RECEIVER_NAME_FAIL);
            // Reads the last element, so rIds must be non-empty when a bus is present. The last id
            // is sent even if it was skipped for having no name.
            event.setMessage(rIds[rIds.length - 1]);
            bus.post(event);
        }
        mLS = false;
    }
}
