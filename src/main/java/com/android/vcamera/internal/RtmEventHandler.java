/*
 * Adapts the RTM client's event callbacks to one optional Listener. Only message events carrying a
 * string payload reach the listener; presence events are just logged, and every other callback
 * does nothing. Callers can push status and channel notices themselves through notifyStatusChanged
 * and notifyChannelEvent. Every forward first checks for a null listener, so calls made before
 * setListener, or after clearListener, are dropped.
 */
package com.android.vcamera.internal;

import io.agora.rtm.LockEvent;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.TopicEvent;

public class RtmEventHandler implements RtmEventListener {

  private static final String TAG = "RtmEventHandler";

  private Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void notifyStatusChanged(int code, String message) {
    if (this.listener != null) {
      this.listener.onStatusChanged(code, message);
    }
  }

  public void notifyChannelEvent() {
    if (this.listener != null) {
      this.listener.onChannelEvent();
    }
  }

  public void clearListener() {
    this.listener = null;
  }

  @Override
  public void onConnectionStateChanged(
      String channelName, RtmConstants.RtmConnectionState state,
      RtmConstants.RtmConnectionChangeReason reason) {}

  @Override
  public void onTokenPrivilegeWillExpire(String channelName) {}

  @Override
  public void onMessageEvent(MessageEvent event) {
    // Logged before the listener check, so events are recorded even while no listener is set.
    Logger4.debug(TAG, "onMessageEvent: " + event);
    // Short-circuit order means the message is only inspected when a listener is present; messages
    // that are not strings are dropped.
    if (this.listener != null
        && event.getMessage().getType() == RtmConstants.RtmMessageType.STRING) {
      // The payload is converted with String.valueOf. The flag is true only when the event arrived
      // on a user channel.
      this.listener.onMessage(
          String.valueOf(event.getMessage().getData()), event.getPublisherId(),
          event.getChannelType() == RtmConstants.RtmChannelType.USER);
    }
  }

  @Override
  public void onPresenceEvent(PresenceEvent event) {
    Logger4.debug(TAG, "onPresenceEvent: " + event);
  }

  @Override
  public void onTopicEvent(TopicEvent event) {}

  @Override
  public void onLockEvent(LockEvent event) {}

  @Override
  public void onStorageEvent(StorageEvent event) {}

  /** Listener of rtm handler. */
  public interface Listener {
    void onStatusChanged(int code, String message);

    void onChannelEvent();

    void onMessage(String message, String publisherId, boolean isUserChannel);
  }
}
