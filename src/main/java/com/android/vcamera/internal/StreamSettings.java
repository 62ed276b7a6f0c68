/*
 * Process-wide singleton holding push-stream state. It keeps a context and a
 * MainPushStreamViewHolder created by init, an authorization flag, and public static fields for
 * the production, share link and slot choices. getCallbacks passes the view holder and a no-op
 * CaptureSession2 to DefaultObjects.orDefault and casts whatever comes back to CaptureSession2.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.ppstream.model.SlotBean;
import com.gardario.android.anywhere.ppstream.model.SlotInfoBean;
import com.gardario.android.anywhere.ppstream.view.MainPushStreamViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StreamSettings {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StreamSettings instance = null;

    private Context context;
    private MainPushStreamViewHolder pushStreamViewHolder;

    /**
     * False until setAuthFinished(true) is called.
     */
    private boolean authFinished;

    /**
     * No-op session: never ready or active, null id, and a fixed StreamDebugInfo(0, -1L, 0, 0).
     */
    private final CaptureSession2 emptyCallbacks = new CaptureSession2() {
        @Override
        public void onIdle() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public void bindSource(String sourceId) {
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public StreamDebugInfo getState() {
            return new StreamDebugInfo(0, -1L, 0, 0);
        }
    };

    /**
     * These statics are shared across the process and start as -1, empty strings and empty lists.
     * This class never writes them again, so other code reads and writes them directly.
     */
    public static long lastTimestamp = -1L;

    public static int productionId = -1;
    public static String shareLink = "";
    public static String shareId = "";

    public static List<SlotBean> slots = new ArrayList<>();
    public static List<SlotInfoBean> slotInfos = new ArrayList<>();
    public static int selectedSlotIndex = -1;
    public static String selectedSlotTitle = "";

    private StreamSettings() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static StreamSettings getInstance() {
        if (instance == null) {
            synchronized (StreamSettings.class) {
                if (instance == null) {
                    instance = new StreamSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before getPushStreamViewHolder returns a holder; calling it again replaces the
     * holder with a new one bound to the new context.
     */
    public void init(Context context) {
        this.context = context;
        this.pushStreamViewHolder = new MainPushStreamViewHolder(this.context);
    }

    /**
     * Logs the new value through Logger3 before storing it.
     */
    public void setAuthFinished(boolean isAuth) {
        Logger3.debug("setFinishAuthForThirdPartyAccount: isAuth = " + isAuth);
        this.authFinished = isAuth;
    }

    public MainPushStreamViewHolder getPushStreamViewHolder() {
        return pushStreamViewHolder;
    }

    public CaptureSession2 getCallbacks() {
        // The cast succeeds only when the returned object implements CaptureSession2, so the view
        // holder must be one whenever it is the value returned.
        return (CaptureSession2) DefaultObjects.orDefault(pushStreamViewHolder, emptyCallbacks);
    }

    public boolean isAuthFinished() {
        return authFinished;
    }
}
