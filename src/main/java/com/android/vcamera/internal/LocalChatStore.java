package com.android.vcamera.internal;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.SubscribeOptions;

/**
 * Holds the party-line chat's RTM client: one client per call screen, logged in with the token
 * TokenRequester2 fetches, subscribed to the party's chat channel. Group messages go to that
 * channel, private messages to the peer's user id.
 */
public class LocalChatStore {
    private static final String TAG = "RtmChat";
    private static final LocalChatStore INSTANCE = new LocalChatStore();

    private RtmClient client;
    private RtmEventHandler eventHandler;
    private String channelId;

    private LocalChatStore() {
    }

    public static LocalChatStore getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the client for userId; incoming messages go to eventHandler. A failure is reported
     * through the handler's status.
     */
    public synchronized void connect(String appId, String channelId, String userId, RtmEventHandler eventHandler) {
        this.channelId = channelId;
        this.eventHandler = eventHandler;
        try {
            client = RtmClient.create(new RtmConfig.Builder(appId, userId).eventListener(eventHandler).build());
        } catch (Exception e) {
            Logger4.error(TAG, "connect: " + e.getMessage());
            client = null;
            eventHandler.notifyStatusChanged(-1, e.getMessage());
        }
    }

    public synchronized void login(String token, ResultCallback<Void> callback) {
        if (client == null) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED, "no rtm client", "login"));
            return;
        }
        client.login(token, callback);
    }

    /**
     * After login: subscribes to the chat channel. The handler hears of the channel once the
     * subscription stands, or of the error.
     */
    public synchronized void onLogin() {
        if (client == null) {
            return;
        }
        RtmEventHandler handler = eventHandler;
        client.subscribe(channelId, new SubscribeOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Logger4.debug(TAG, "subscribe: channel = " + channelId);
                handler.notifyChannelEvent();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Logger4.error(TAG, "subscribe: " + errorInfo);
                handler.notifyStatusChanged(RtmConstants.RtmErrorCode.getValue(errorInfo.getErrorCode()),
                        errorInfo.getErrorReason());
            }
        });
    }

    public synchronized void addGroupMessage(String message) {
        publish(channelId, message, RtmConstants.RtmChannelType.MESSAGE);
    }

    public synchronized void addPeerMessage(String peerId, String message) {
        publish(peerId, message, RtmConstants.RtmChannelType.USER);
    }

    private void publish(String target, String message, RtmConstants.RtmChannelType channelType) {
        if (client == null) {
            Logger4.error(TAG, "publish: no rtm client");
            return;
        }
        PublishOptions options = new PublishOptions();
        options.setChannelType(channelType);
        client.publish(target, message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Logger4.debug(TAG, "publish: to " + target);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Logger4.error(TAG, "publish: to " + target + ", " + errorInfo);
            }
        });
    }

    /**
     * Leaves the channel and logs out; the next call screen connects anew.
     */
    public synchronized void clear() {
        if (client != null) {
            client.unsubscribe(channelId, null);
            client.logout(null);
            RtmClient.release();
            client = null;
        }
        eventHandler = null;
        channelId = null;
    }
}
