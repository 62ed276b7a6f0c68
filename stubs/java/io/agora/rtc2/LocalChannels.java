// Part of the stand-in for the Agora Video SDK 4.x (see RtcEngine): the channels of this process, each keeping its
// joined users, their roles, mute states and the audio they push, and telling the other users' handlers what changes.
package io.agora.rtc2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class LocalChannels {
    /** Callbacks run on one thread of their own, as the SDK calls back on its own thread. */
    static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-callbacks");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Channel> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> ACCOUNTS = new HashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(100001);

    /** One connection of an engine in a channel. */
    static final class Member {
        final RtcEngineEx engine;
        final String channelId;
        final IRtcEngineEventHandler handler;
        final boolean main;
        final long joinTime = System.currentTimeMillis();
        int uid;
        String account;
        int role;
        boolean publishAudio;
        boolean publishVideo;
        int audioTrackId = -1;
        boolean autoSubscribeAudio = true;
        boolean autoSubscribeVideo = true;
        boolean audioMuted;
        boolean videoMuted;
        boolean allRemoteAudioMuted;
        boolean allRemoteVideoMuted;
        final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
        final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
        final Map<Integer, Integer> userVolume = new HashMap<>();
        /** 16-bit audio received from each remote uid and not yet played */
        final Map<Integer, java.io.ByteArrayOutputStream> incoming = new HashMap<>();
        boolean audioSent;
        boolean videoSent;
        int lastLevel;

        Member(RtcEngineEx engine, String channelId, IRtcEngineEventHandler handler, boolean main) {
            this.engine = engine;
            this.channelId = channelId;
            this.handler = handler;
            this.main = main;
        }

        boolean broadcaster() {
            return role == Constants.CLIENT_ROLE_BROADCASTER;
        }

        int elapsed() {
            return (int) (System.currentTimeMillis() - joinTime);
        }
    }

    static final class Channel {
        final String id;
        final Map<Integer, Member> members = new LinkedHashMap<>();

        Channel(String id) {
            this.id = id;
        }
    }

    private LocalChannels() {
    }

    static synchronized int uidFor(String account) {
        Integer uid = ACCOUNTS.get(account);
        if (uid == null) {
            uid = NEXT_UID.getAndIncrement();
            ACCOUNTS.put(account, uid);
        }
        return uid;
    }

    static synchronized String accountOf(int uid) {
        for (Map.Entry<String, Integer> e : ACCOUNTS.entrySet()) {
            if (e.getValue() == uid) {
                return e.getKey();
            }
        }
        return null;
    }

    static int newUid() {
        return NEXT_UID.getAndIncrement();
    }

    static synchronized Channel channel(String id) {
        return CHANNELS.get(id);
    }

    static synchronized List<Member> others(Member self) {
        Channel channel = CHANNELS.get(self.channelId);
        List<Member> list = new ArrayList<>();
        if (channel != null) {
            for (Member m : channel.members.values()) {
                if (m != self) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** Returns false when the uid is already in the channel. */
    static synchronized boolean join(Member member) {
        Channel channel = CHANNELS.get(member.channelId);
        if (channel == null) {
            channel = new Channel(member.channelId);
            CHANNELS.put(member.channelId, channel);
        }
        if (channel.members.containsKey(member.uid)) {
            return false;
        }
        channel.members.put(member.uid, member);
        return true;
    }

    static synchronized void leave(Member member) {
        Channel channel = CHANNELS.get(member.channelId);
        if (channel != null) {
            channel.members.remove(member.uid);
            if (channel.members.isEmpty()) {
                CHANNELS.remove(member.channelId);
            }
        }
    }

    static void post(Runnable r) {
        CALLBACKS.execute(r);
    }
}
