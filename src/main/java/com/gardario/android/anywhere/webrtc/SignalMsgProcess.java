/*
 * Queues signalling messages for a polling consumer and drops repeats. addMessage refuses a
 * message equal in type and content to one accepted within the last second. Otherwise it records
 * the message's time in lastSendTimes, prunes entries older than that window and offers the
 * message to a blocking queue. pollMessage takes one message with a short wait. One shared
 * instance, reached through getInstance, holds all this state.
 */
package com.gardario.android.anywhere.webrtc;

import com.android.vcamera.internal.Logger4;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalMsgProcess {

    private static final String TAG = "TVUWebRtcMsgProcess";

    private SignalType msgType;

    private String msgContent;

    /**
     * Unbounded linked deque, so offer fails only past Integer.MAX_VALUE entries.
     */
    private BlockingQueue<SignalMsg> msgQueue = new LinkedBlockingDeque<>();

    private static SignalMsgProcess instance = new SignalMsgProcess();

    private static final long REPEAT_INTERVAL_MS = 1000L;
    /**
     * Last accepted time for each message; messages with equal type and content share one entry.
     */
    private final ConcurrentHashMap<SignalMsg, Long> lastSendTimes = new ConcurrentHashMap();

    public static class SignalMsg {
        public SignalType type;

        public String content;

        /**
         * Returns the "from" string of the JSON data, or null when the data is not valid JSON or
         * has no such key.
         */
        public String parseFrom(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.getString("from");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Equality and hash use only type and content, which is what lets lastSendTimes match
         * repeats.
         */
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if(o != null && this.getClass() == o.getClass()) {
                SignalMsg other = (SignalMsg)o;
                return this.type == other.type && Objects.equals(this.content, other.content);
            } else {
                return false;
            }
        }

        public int hashCode() {
            return Objects.hash(new Object[]{this.type, this.content});
        }

        @Override
        public String toString() {
            return "SignalMsg{" +
                    "MsgType=" + type +
                    ", MsgContent='" + content + '\'' +
                    '}';
        }
    }

    public static SignalMsgProcess getInstance(){
        return instance;
    }

    public enum SignalType {
        ST_Login,
        ST_CallRequest,
        ST_CallResponse,
        ST_Offer,
        ST_Ice,
        ST_Answer,
        ST_DisconnectPeer

    }

    public synchronized void addMessage(SignalType msgType, String content){
        SignalMsg msg = new SignalMsg();
        msg.type = (msgType);
        msg.content = (content);
        long now = System.currentTimeMillis();
        Long lastTime = this.lastSendTimes.get(msg);
        // For example, an Offer with the same content accepted at 5000 ms is dropped at 5800 (800
        // ≤ 1000) but accepted at 6001 (1001 > 1000). A dropped repeat does not refresh the time,
        // so the window runs from the last accepted copy.
        if (lastTime != null && now - lastTime <= REPEAT_INTERVAL_MS) {
            Logger4.error(TAG, " repeated msg and interval < 1 second == " + msg);
        } else {
            this.lastSendTimes.put(msg, now);
            // Pruning runs after the put, and the new entry's age is 0, so it always survives.
            this.removeExpired(now);
            if (!msgQueue.offer(msg)) {
                Logger4.error(TAG, "mBlockingQueue is full, add msg failed. ");
            }
        }
    }

    public SignalMsg pollMessage(){
        SignalMsg msg = null;
        try {
            // Waits up to 20 ms; returns null on a timeout or when the thread is interrupted.
            msg = msgQueue.poll(20, TimeUnit.MILLISECONDS);
            if(msg != null){
                Logger4.debug(TAG, "poll a msg for process: ");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return msg;

    }

    private void removeExpired(long now) {
        // ConcurrentHashMap's key iterator allows removals during the loop.
        Iterator iterator = ((AbstractMap)this.lastSendTimes).keySet().iterator();

        while(iterator.hasNext()) {
            SignalMsg signalMsg = (SignalMsg)iterator.next();
            Long lastTime = this.lastSendTimes.get(signalMsg);
            if (lastTime != null && now - lastTime > REPEAT_INTERVAL_MS) {
                // The two-argument remove deletes the entry only if its time is still lastTime, so
                // a newer timestamp stored in the meantime is kept.
                this.lastSendTimes.remove(signalMsg, lastTime);
            }
        }

    }
}
