// Stand-in for io.agora.rtm.RtmEventListener (Agora RTM SDK 2.x): the client's callbacks, empty by default.
package io.agora.rtm;

public interface RtmEventListener {
    default void onMessageEvent(MessageEvent event) {
    }

    default void onPresenceEvent(PresenceEvent event) {
    }

    default void onTopicEvent(TopicEvent event) {
    }

    default void onLockEvent(LockEvent event) {
    }

    default void onStorageEvent(StorageEvent event) {
    }

    default void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state,
            RtmConstants.RtmConnectionChangeReason reason) {
    }

    default void onTokenPrivilegeWillExpire(String channelName) {
    }
}
