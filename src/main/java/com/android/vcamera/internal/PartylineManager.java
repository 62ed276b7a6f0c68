/*
 * Manages extra channel connections joined next to the main engine that AgoraManager owns, and
 * keeps per-channel uids and roles. joinSubChannel joins through joinChannelEx, stores a
 * ParamConfig in subChannels and installs a handler whose callbacks run the private handle
 * methods. Those methods update the entry and post AGMessageBean events on the bus from
 * EventBusHelper. The public mute, volume and options methods look up the entry, build an
 * RtcConnection from the channel name and the entry's getIndex value, and call the matching engine
 * Ex method. A channel must be joined for those calls to reach the engine, and leaveSubChannel or
 * leaveAllSubChannels drops its entry. Callers get the one instance through getInstance.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PartylineManager {

    /**
     * Joined sub channels keyed by channel id. Each ParamConfig supplies the name and getIndex
     * used to build an RtcConnection, the stored client role read by the local mute methods, and
     * getKeys, the uids recorded in that channel. Methods taking a channel id skip their engine
     * call for ids absent here, except joinSubChannel.
     */
    private final Map<String, ParamConfig> subChannels = new HashMap<>();

    /**
     * Runs from the handler's onClientRoleChanged. Storing newRole on the entry is what lets
     * muteLocalAudioInSubChannels and muteLocalVideoInSubChannels pick out broadcaster channels.
     * The event carries the entry's getIndex value and the new role. Nothing happens for an
     * unknown channel id.
     */
    private void handleClientRoleChanged(String channelId, int oldRole, int newRole) {
        ParamConfig paramItem = subChannels.get(channelId);
        if (paramItem != null) {
            paramItem.setType(newRole);
            if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {
                Logger4.debug("partyline", "onSubChannelClientRoleChanged: BROADCASTER");
            } else {
                Logger4.debug("partyline", "onSubChannelClientRoleChanged: AUDIENCE");
            }
            // getBus may return null; then no event is posted, and only the stored role changes.
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AGMessageBean(paramItem.getIndex(), AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_CLIENT_ROLE_CHANGED, newRole));
            }
        }
    }

    /**
     * Turns remote audio state callbacks into events, only for uids already recorded in the
     * channel. State 0 with reason 5 posts muted=true. State 1 with reason 0 posts a starting
     * event carrying the channel id. State 2 with any reason posts muted=false. Every other
     * combination posts nothing.
     */
    private void handleRemoteAudioState(String channelId, int uid, int state, int reason) {
        switch (state) {
            case 0:
                if (reason == 5) {
                    EventBus bus = EventBusHelper.getInstance().getBus();
                    if (bus != null) {
                        if (isUidInSubChannel(channelId, uid)) {
                            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_REMOTE_AUDIO_MUTED_STATE, true));
                        }
                    }
                }
                break;
            case 1:
                if (reason == 0) {
                    EventBus bus = EventBusHelper.getInstance().getBus();
                    if (bus != null) {
                        if (isUidInSubChannel(channelId, uid)) {
                            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_REMOTE_AUDIO_STARTING, channelId));
                        }
                    }
                }
                break;
            case 2:
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    if (isUidInSubChannel(channelId, uid)) {
                        bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_REMOTE_AUDIO_MUTED_STATE, false));
                    }
                }
                break;
        }
    }

    /**
     * State 1 or 2 with any reason posts video muted=false, and state 0 with reason 5 posts
     * muted=true; other combinations post nothing. Recording the uid first through
     * handleUserJoined lets the membership check just below pass for a user whose onUserJoined was
     * skipped.
     */
    private void handleRemoteVideoState(String channelId, int uid, int state, int reason) {
        switch (state) {
            case 1:
            case 2:
                // work mode 13: remote users are only registered once their video arrives
                if (13 == AgoraManager.getInstance().getWorkMode()) {
                    handleUserJoined(channelId, uid);
                }
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    if (isUidInSubChannel(channelId, uid)) {
                        bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_REMOTE_VIDEO_MUTED_STATE, false));
                    }
                }
                break;
            case 0:
                if (reason == 5) {
                    EventBus bus2 = EventBusHelper.getInstance().getBus();
                    if (bus2 != null) {
                        if (isUidInSubChannel(channelId, uid)) {
                            bus2.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_REMOTE_VIDEO_MUTED_STATE, true));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Adds uid to the channel's key set and posts a user-joined event with the channel id. A uid
     * already recorded returns early without a second event, so repeated video callbacks in work
     * mode 13 post once. If the channel id is not in the map, nothing is recorded, but the event
     * is still posted.
     */
    private void handleUserJoined(String channelId, Integer uid) {
        ParamConfig paramItem = subChannels.get(channelId);
        if (paramItem != null) {
            if (paramItem.getKeys().contains(uid)) {
                return;
            }
            paramItem.getKeys().add(uid);
        }
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_USER_JOINED, channelId));
        }
    }

    /**
     * Drops uid from the channel's key set and sets both its remote audio and video mute back to
     * false on the channel's connection. The user-left event has a null payload and is posted even
     * for an unknown channel id.
     */
    private void handleUserOffline(String channelId, Integer uid) {
        ParamConfig paramItem = subChannels.get(channelId);
        if (paramItem != null) {
            paramItem.getKeys().remove(uid);
            RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
            AgoraManager.getInstance().getRtcEngine().muteRemoteAudioStreamEx(uid, false, rtcConnection);
            AgoraManager.getInstance().getRtcEngine().muteRemoteVideoStreamEx(uid, false, rtcConnection);
        }
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_SUB_CHANNEL_USER_LEFT, null));
        }
    }

    /**
     * Returns the one instance, created on first use inside SingletonHolder.
     */
    public static PartylineManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Switches the media options of a joined sub channel by role. CLIENT_ROLE_BROADCASTER takes
     * its options from AgoraManager. Any other role value becomes audience with subscribe mode 0,
     * which auto subscribes audio and video. The stored role is not changed here; only
     * handleClientRoleChanged changes it.
     */
    public void updateSubChannelMediaOptions(String channelId,int role) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        ChannelMediaOptions channelMediaOptions = role == Constants.CLIENT_ROLE_BROADCASTER
                ? AgoraManager.getInstance().createChannelMediaOptions(Constants.CLIENT_ROLE_BROADCASTER)
                : createRoleMediaOptions(Constants.CLIENT_ROLE_AUDIENCE);
        ParamConfig paramItem = subChannels.get(channelId);
        if (paramItem != null) {
            RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
            AgoraManager.getInstance().getRtcEngine().updateChannelMediaOptionsEx(channelMediaOptions, rtcConnection);
        }
        // This line is logged at error level for every non-empty channel id, joined or not.
        Logger4.error("partyline", "updateSubChannelMediaOptions: channelId = " + channelId + ", role = " + role + ", options = " + channelMediaOptions);
    }

    /**
     * Passes volume to the engine unchanged for uid on the channel's connection. Unlike
     * muteRemoteAudioUid, it does not check whether uid is recorded.
     */
    public void adjustUserPlaybackVolume(String channelId, int uid, int volume) {
        if (!TextUtils.isEmpty(channelId)) {
            ParamConfig paramItem = subChannels.get(channelId);
            if (paramItem != null) {
                RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                AgoraManager.getInstance().getRtcEngine().adjustUserPlaybackSignalVolumeEx(uid, volume, rtcConnection);
            }
        }
    }

    /**
     * True only for a non-empty id that has an entry. An id counts as joined from joinSubChannel
     * until a leave call removes it, whatever the join result was.
     */
    public boolean isSubChannelJoined(String channelId) {
        return !TextUtils.isEmpty(channelId) && subChannels.containsKey(channelId);
    }

    /**
     * Gates every remote state event. Returns false for a null or empty channel id, which is what
     * the join handler passes until onJoinChannelSuccess has stored the channel name.
     */
    public boolean isUidInSubChannel(String channelId, Integer uid) {
        if (TextUtils.isEmpty(channelId) || uid == null) {
            return false;
        }
        ParamConfig paramItem = subChannels.get(channelId);
        if (paramItem == null || paramItem.getKeys() == null) {
            return false;
        }
        return paramItem.getKeys().contains(uid);
    }

    /**
     * Uses subscribe mode 0, so both audio and video are auto subscribed.
     */
    public ChannelMediaOptions createRoleMediaOptions(int role) {
        return createMediaOptionSubscribeModes(role, 0);
    }

    /**
     * Builds options that never publish custom audio or video tracks. subscribeMode picks the auto
     * subscription; for example, mode 2 gives autoSubscribeAudio false and autoSubscribeVideo
     * true. A mode outside 0 to 3 leaves both fields as the new ChannelMediaOptions had them.
     */
    public ChannelMediaOptions createMediaOptionSubscribeModes(int clientRole, int subscribeMode) {
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.clientRoleType = clientRole;
        channelMediaOptions.publishCustomVideoTrack = false;
        channelMediaOptions.publishCustomAudioTrack = false;
        // 0: audio and video, 1: audio only, 2: video only, 3: nothing
        switch (subscribeMode) {
            case 0:
                channelMediaOptions.autoSubscribeVideo = true;
                channelMediaOptions.autoSubscribeAudio = true;
                break;
            case 1:
                channelMediaOptions.autoSubscribeAudio = true;
                channelMediaOptions.autoSubscribeVideo = false;
                break;
            case 2:
                channelMediaOptions.autoSubscribeAudio = false;
                channelMediaOptions.autoSubscribeVideo = true;
                break;
            case 3:
                channelMediaOptions.autoSubscribeAudio = false;
                channelMediaOptions.autoSubscribeVideo = false;
                break;
        }
        return channelMediaOptions;
    }

    /**
     * Debug text with one line per joined channel, written as the channel id, a colon and the key
     * collection's own toString. An empty map gives the literal [].
     */
    public String dumpState() {
        StringBuilder sb = new StringBuilder();
        if (subChannels.size() == 0) {
            return "[]";
        }
        for (Map.Entry<String, ParamConfig> entry : subChannels.entrySet()) {
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue().getKeys());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns a new list, so callers may change it without touching the map. Its order follows
     * HashMap iteration and is not fixed.
     */
    public List<String> getSubChannelIds() {
        if (subChannels.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(subChannels.keySet());
    }

    /**
     * Joins channelId as audience with the given subscribe mode and a handler that feeds the
     * private handle methods. Returns false without joining if the id is already in the map or the
     * engine is null. Otherwise it returns true only when joinChannelEx returns 0.
     */
    public boolean joinSubChannel(String channelId, String token, int uid, int subscribeMode) {
        if (subChannels.containsKey(channelId)) {
            Logger4.error("partyline", "joinSubChannel: has joined, channelId = " + channelId);
            return false;
        } else if (AgoraManager.getInstance().getRtcEngine() == null) {
            Logger4.error("partyline", "joinSubChannel: RtcEngine has not initialized yet, so return!");
            return false;
        } else {
            ChannelMediaOptions channelMediaOptions = createMediaOptionSubscribeModes(Constants.CLIENT_ROLE_AUDIENCE, subscribeMode);
            int joinResult = AgoraManager.getInstance().getRtcEngine().joinChannelEx(token, new RtcConnection(channelId, uid), channelMediaOptions, new IRtcEngineEventHandler() {

                // The handler's own channel id, separate from the method parameter. It stays null
                // until onJoinChannelSuccess, so before then the remote state handlers post
                // nothing and the role handler finds no entry.
                private String channelId;

                private int joinedUid;

                @Override
                public void onClientRoleChanged(int old, int newRole, ClientRoleOptions newRoleOptions) {
                    Logger4.debug("partyline", "onSubChannelClientRoleChanged: channelId=" + this.channelId + ",old=" + old + ",new=" + newRole);
                    handleClientRoleChanged(this.channelId, old, newRole);
                }

                @Override
                public void onJoinChannelSuccess(String channels, int uid, int elapsed) {
                    Logger4.debug("partyline", "onSubChannelJoinSuccess: channelId=" + channels + ",uid=" + uid);
                    joinedUid = uid;
                    channelId = channels;
                    AgoraManager.getInstance().setLocalUid(uid);
                    handleUserJoined(channels, uid);
                }

                @Override
                public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
                    Logger4.debug("partyline", "onSubChannelRemoteAudioStateChanged: uid=" + uid + ",state=" + state + ",reason=" + reason);
                    handleRemoteAudioState(channelId, uid, state, reason);
                }

                @Override
                public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                    Logger4.debug("partyline", "onSubChannelRemoteVideoStateChanged: uid=" + uid + ",state=" + state + ",reason=" + reason);
                    handleRemoteVideoState(channelId, uid, state, reason);
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    Logger4.debug("partyline", "onSubChannelUserJoined: channelId=" + channelId + ",uid=" + uid);
                    if (13 != AgoraManager.getInstance().getWorkMode()) {
                        handleUserJoined(channelId, uid);
                    }
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    Logger4.debug("partyline", "onSubChannelUserOffline: channelId=" + channelId + ",uid=" + uid);
                    handleUserOffline(channelId, uid);
                }
            });
            Logger4.debug("partyline", "joinSubChannel: channel=" + channelId + ",id=" + uid + ",ret=" + joinResult);
            // The entry is stored after joinChannelEx whatever its result, so a failed join still
            // blocks a second join with the same id until leaveSubChannel.
            subChannels.put(channelId, new ParamConfig(token, channelId, uid));
            return joinResult == 0;
        }
    }

    /**
     * Leaves every sub channel using each entry's name and getIndex, then clears the map after the
     * loop, because removing entries during the iteration would break the iterator. Nothing is
     * done or logged when no channel is joined.
     */
    public void leaveAllSubChannels() {
        if (subChannels.size() > 0) {
            Iterator<ParamConfig> it = subChannels.values().iterator();
            while (it.hasNext()) {
                ParamConfig next = it.next();
                next.setType(Constants.CLIENT_ROLE_AUDIENCE);
                AgoraManager.getInstance().getRtcEngine().leaveChannelEx(new RtcConnection(next.getName(), next.getIndex()));
            }
            subChannels.clear();
            Logger4.debug("partyline", "leaveAllSubChannels: ");
        }
    }

    /**
     * Removes the entry before leaving, so later lookups for this id find nothing. An empty or
     * unknown id does nothing.
     */
    public void leaveSubChannel(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            ParamConfig removed = subChannels.remove(channelId);
            if (removed != null) {
                removed.setType(Constants.CLIENT_ROLE_AUDIENCE);
                RtcConnection rtcConnection = new RtcConnection(channelId, removed.getIndex());
                Logger4.debug("partyline", "leaveSubChannelById: channelId = " + channelId);
                AgoraManager.getInstance().getRtcEngine().leaveChannelEx(rtcConnection);
            }
        }
    }

    /**
     * Mutes or unmutes every remote audio stream on this one channel's connection; other sub
     * channels are untouched.
     */
    public void muteSubChannelAllRemoteAudio(String channelId, boolean isMuted) {
        if (!TextUtils.isEmpty(channelId)) {
            ParamConfig paramItem = subChannels.get(channelId);
            if (paramItem != null) {
                RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                Logger4.debug("partyline", "muteSubChannelAllRemoteAudioStream: channelId=" + channelId + ",isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                AgoraManager.getInstance().getRtcEngine().muteAllRemoteAudioStreamsEx(isMuted, rtcConnection);
            }
        }
    }

    /**
     * Same as muteSubChannelAllRemoteAudio, for remote video streams on one channel.
     */
    public void muteSubChannelAllRemoteVideo(String channelId, boolean isMuted) {
        if (!TextUtils.isEmpty(channelId)) {
            ParamConfig paramItem = subChannels.get(channelId);
            if (paramItem != null) {
                RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                Logger4.debug("partyline", "muteSubChannelAllRemoteVideoStream: channelId=" + channelId + ",isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                AgoraManager.getInstance().getRtcEngine().muteAllRemoteVideoStreamsEx(isMuted, rtcConnection);
            }
        }
    }

    /**
     * Applies muteSubChannelAllRemoteVideo to each joined channel id. The log line is written even
     * when no channel is joined.
     */
    public void muteAllSubChannelsRemoteVideo(boolean isMuted) {
        Logger4.debug("partyline", "muteSubChannelAllRemoteVideoStream: isMuted=" + isMuted);
        if (subChannels.size() != 0) {
            for (String channelId : subChannels.keySet()) {
                muteSubChannelAllRemoteVideo(channelId, isMuted);
            }
        }
    }

    /**
     * Touches only channels whose stored role is broadcaster, a role kept current by
     * handleClientRoleChanged; audience channels are skipped.
     */
    public void muteLocalAudioInSubChannels(boolean isMuted) {
        if (subChannels.size() > 0) {
            for (ParamConfig paramItem : subChannels.values()) {
                if (paramItem.getType() == Constants.CLIENT_ROLE_BROADCASTER) {
                    RtcConnection rtcConnection = new RtcConnection(paramItem.getName(), paramItem.getIndex());
                    Logger4.debug("partyline", "muteSubChannelLocalAudioStream: isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                    AgoraManager.getInstance().getRtcEngine().muteLocalAudioStreamEx(isMuted, rtcConnection);
                }
            }
        }
    }

    /**
     * Uses the same broadcaster filter as muteLocalAudioInSubChannels, for the local video stream.
     */
    public void muteLocalVideoInSubChannels(boolean isMuted) {
        if (subChannels.size() > 0) {
            for (ParamConfig paramItem : subChannels.values()) {
                if (paramItem.getType() == Constants.CLIENT_ROLE_BROADCASTER) {
                    RtcConnection rtcConnection = new RtcConnection(paramItem.getName(), paramItem.getIndex());
                    Logger4.debug("partyline", "muteSubChannelLocalVideoStream: isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                    AgoraManager.getInstance().getRtcEngine().muteLocalVideoStreamEx(isMuted, rtcConnection);
                }
            }
        }
    }

    /**
     * Acts only when uid is recorded in that channel's key set. An unknown channel, an unrecorded
     * uid, an empty id or a null uid does nothing.
     */
    public void muteRemoteAudioUid(String channelId, Integer uid, boolean isMuted) {
        if (!TextUtils.isEmpty(channelId) && uid != null) {
            ParamConfig paramItem = subChannels.get(channelId);
            if (paramItem != null && paramItem.getKeys().contains(uid)) {
                RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                Logger4.debug("partyline", "muteSubChannelRemoteAudioStream: channelId=" + channelId + ",uid=" + uid + ",isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                AgoraManager.getInstance().getRtcEngine().muteRemoteAudioStreamEx(uid, isMuted, rtcConnection);
            }
        }
    }

    /**
     * Mutes or unmutes every recorded uid except uid, in every joined channel, building a new
     * connection for each call. For example, keys {10, 20, 30} with uid 20 send calls for 10 and
     * 30. The channel's local uid is included when it is among the keys.
     */
    public void muteRemoteAudioExceptUid(int uid, boolean isMuted) {
        if (subChannels.size() != 0) {
            for (ParamConfig paramItem : subChannels.values()) {
                for (Integer intValue : paramItem.getKeys()) {
                    if (intValue.intValue() != uid) {
                        RtcConnection rtcConnection = new RtcConnection(paramItem.getName(), paramItem.getIndex());
                        Logger4.debug("partyline", "muteSubChannelRemoteAudioStreamExceptSpecialUid: specialUid=" + uid + ",isOtherUidMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                        AgoraManager.getInstance().getRtcEngine().muteRemoteAudioStreamEx(intValue, isMuted, rtcConnection);
                    }
                }
            }
        }
    }

    /**
     * The inverse of muteRemoteAudioExceptUid: only uid itself is changed, in each channel where
     * it is recorded. For example, keys {10, 20} with uid 20 send one call for 20, while uid 10
     * with getIndex 10 sends nothing.
     */
    public void muteRemoteAudioWithUid(int uid, boolean isMuted) {
        if (subChannels.size() != 0) {
            for (ParamConfig paramItem : subChannels.values()) {
                for (Integer intValue : paramItem.getKeys()) {
                    // skip the local uid of this sub channel and every uid other than the requested one
                    if (intValue.intValue() == paramItem.getIndex() || intValue.intValue() != uid) {
                        continue;
                    }
                    RtcConnection rtcConnection = new RtcConnection(paramItem.getName(), paramItem.getIndex());
                    Logger4.debug("partyline", "muteSubChannelRemoteAudioStreamWithUid: specialUid=" + uid + ",isOtherUidMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                    AgoraManager.getInstance().getRtcEngine().muteRemoteAudioStreamEx(intValue, isMuted, rtcConnection);
                }
            }
        }
    }

    /**
     * Same checks as muteRemoteAudioUid, for that uid's remote video stream.
     */
    public void muteRemoteVideoUid(String channelId, Integer uid, boolean isMuted) {
        if (!TextUtils.isEmpty(channelId) && uid != null) {
            ParamConfig paramItem = subChannels.get(channelId);
            if (paramItem != null && paramItem.getKeys().contains(uid)) {
                RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                Logger4.debug("partyline", "muteSubChannelRemoteVideoStream: channelId=" + channelId + ",uid=" + uid + ",isMuted=" + isMuted + ", rtcConnection = " + rtcConnection);
                AgoraManager.getInstance().getRtcEngine().muteRemoteVideoStreamEx(uid, isMuted, rtcConnection);
            }
        }
    }

    /**
     * Mutes the audio of each listed uid on every joined channel, whether or not the uid is
     * recorded there, and never unmutes. For example, two uids and three channels give six engine
     * calls. An empty list or no joined channels does nothing.
     */
    public void muteUidListInCommentator(List<Integer> list) {
        if (!list.isEmpty()) {
            if (!subChannels.isEmpty()) {
                for (Integer intValue : list) {
                    int uid = intValue;
                    for (Map.Entry<String, ParamConfig> entry : subChannels.entrySet()) {
                        String channelId = entry.getKey();
                        ParamConfig paramItem = entry.getValue();
                        if (paramItem != null) {
                            RtcConnection rtcConnection = new RtcConnection(channelId, paramItem.getIndex());
                            Logger4.debug("partyline", "muteSubChannelUidsListInCommentator: uid=" + uid + ", rtcConnection = " + rtcConnection);
                            AgoraManager.getInstance().getRtcEngine().muteRemoteAudioStreamEx(uid, true, rtcConnection);
                        }
                    }
                }
            }
        }
    }

    /**
     * Private, so the only instance comes from SingletonHolder.
     */
    private PartylineManager() {
    }

    /**
     * Holder idiom: the static initializer runs when getInstance first uses this class, and class
     * initialization runs once, so every caller shares INSTANCE.
     */
    private static class SingletonHolder {

        private static final PartylineManager INSTANCE;

        static PartylineManager get() {
            return (INSTANCE);
        }

        static {
            INSTANCE = new PartylineManager();
        }

    }
}
