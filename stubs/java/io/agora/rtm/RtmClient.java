// Stand-in for io.agora.rtm.RtmClient (Agora RTM SDK 2.x), whose client needs native code and the vendor's service.
// Clients of this process log in under their user id; a message published to a channel reaches the other clients
// subscribed to it, and a message to a user reaches that user's client, through their RtmEventListener.
package io.agora.rtm;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmClient {
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-callbacks");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, RtmClient> LOGGED_IN = new HashMap<>();
    private static final Map<String, Set<RtmClient>> SUBSCRIBERS = new HashMap<>();
    private static RtmClient instance;

    private final RtmConfig config;
    private boolean loggedIn;
    private final Set<String> subscriptions = new LinkedHashSet<>();

    private RtmClient(RtmConfig config) {
        this.config = config;
    }

    public static synchronized RtmClient create(RtmConfig config) throws Exception {
        if (config == null || config.appId == null || config.appId.isEmpty()
                || config.userId == null || config.userId.isEmpty()) {
            throw new Exception("RTM client needs an app id and a user id");
        }
        if (instance != null) {
            instance.logoutNow();
        }
        instance = new RtmClient(config);
        return instance;
    }

    public static synchronized int release() {
        if (instance != null) {
            instance.logoutNow();
            instance = null;
        }
        return 0;
    }

    public void login(String token, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            RtmClient previous = LOGGED_IN.get(config.userId);
            if (previous != null && previous != this) {
                previous.logoutNow();
            }
            LOGGED_IN.put(config.userId, this);
            loggedIn = true;
        }
        post(() -> {
            if (config.eventListener != null) {
                config.eventListener.onConnectionStateChanged(null, RtmConstants.RtmConnectionState.CONNECTED,
                        RtmConstants.RtmConnectionChangeReason.JOIN_SUCCESS);
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    public void logout(ResultCallback<Void> callback) {
        logoutNow();
        post(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    private void logoutNow() {
        synchronized (RtmClient.class) {
            for (String channel : subscriptions) {
                Set<RtmClient> set = SUBSCRIBERS.get(channel);
                if (set != null) {
                    set.remove(this);
                    presence(channel, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
                }
            }
            subscriptions.clear();
            if (LOGGED_IN.get(config.userId) == this) {
                LOGGED_IN.remove(config.userId);
            }
            loggedIn = false;
        }
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (!loggedIn) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "subscribe");
                return;
            }
            Set<RtmClient> set = SUBSCRIBERS.get(channelName);
            if (set == null) {
                set = new LinkedHashSet<>();
                SUBSCRIBERS.put(channelName, set);
            }
            set.add(this);
            subscriptions.add(channelName);
            presence(channelName, RtmConstants.RtmPresenceEventType.REMOTE_JOIN);
        }
        post(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    public void unsubscribe(String channelName, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (!subscriptions.remove(channelName)) {
                fail(callback, RtmConstants.RtmErrorCode.CHANNEL_NOT_SUBSCRIBED, "unsubscribe");
                return;
            }
            Set<RtmClient> set = SUBSCRIBERS.get(channelName);
            if (set != null) {
                set.remove(this);
            }
            presence(channelName, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
        }
        post(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    /** For a USER channel type, channelName is the user id the message goes to. */
    public void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback) {
        RtmConstants.RtmChannelType type = options != null ? options.getChannelType()
                : RtmConstants.RtmChannelType.MESSAGE;
        Set<RtmClient> receivers = new LinkedHashSet<>();
        synchronized (RtmClient.class) {
            if (!loggedIn) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "publish");
                return;
            }
            if (type == RtmConstants.RtmChannelType.USER) {
                RtmClient peer = LOGGED_IN.get(channelName);
                if (peer == null) {
                    fail(callback, RtmConstants.RtmErrorCode.USER_NOT_EXIST, "publish");
                    return;
                }
                receivers.add(peer);
            } else {
                Set<RtmClient> set = SUBSCRIBERS.get(channelName);
                if (set != null) {
                    receivers.addAll(set);
                }
                receivers.remove(this);
            }
        }
        MessageEvent event = new MessageEvent(type, channelName,
                new RtmMessage(RtmConstants.RtmMessageType.STRING, message), config.userId);
        post(() -> {
            for (RtmClient receiver : receivers) {
                if (receiver.config.eventListener != null) {
                    receiver.config.eventListener.onMessageEvent(event);
                }
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    private void presence(String channelName, RtmConstants.RtmPresenceEventType type) {
        Set<RtmClient> set = SUBSCRIBERS.get(channelName);
        if (set == null) {
            return;
        }
        PresenceEvent event = new PresenceEvent(type, channelName, config.userId);
        for (RtmClient other : set) {
            if (other != this && other.config.eventListener != null) {
                post(() -> other.config.eventListener.onPresenceEvent(event));
            }
        }
    }

    private static void fail(ResultCallback<Void> callback, RtmConstants.RtmErrorCode code, String operation) {
        post(() -> {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(code, code.name(), operation));
            }
        });
    }

    private static void post(Runnable r) {
        CALLBACKS.execute(r);
    }
}
