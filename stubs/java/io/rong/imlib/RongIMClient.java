// Stand-in for io.rong.imlib.RongIMClient (Rong IMLib 2.x), which no registry here serves and whose client needs
// the vendor's service. One client per process, as in the SDK; the chat service is kept in memory: a token names the
// user it signs in, a sent message is stored in its conversation and handed to the receive listener of the user it
// is addressed to. Callbacks come on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static OnReceiveMessageListener receiveListener;

    /** The conversations of the service, by type and target id, each with its messages in order. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private String currentUserId;
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        main.post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
                return;
            }
            instance.currentUserId = token;
            callback.onSuccess(token);
        });
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        currentUserId = null;
    }

    public void logout() {
        currentUserId = null;
        receiveListener = null;
    }

    public void sendMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content,
            String pushContent, String pushData, final SendMessageCallback callback,
            final ResultCallback<Message> resultCallback) {
        main.post(() -> {
            if (currentUserId == null) {
                callback.onError(-1, ErrorCode.RC_NET_UNAVAILABLE);
                resultCallback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                return;
            }
            Message message = new Message();
            message.setMessageId(++lastMessageId);
            message.setConversationType(type);
            message.setTargetId(targetId);
            message.setSenderUserId(currentUserId);
            message.setContent(content);
            message.setSentTime(System.currentTimeMillis());
            Conversation conversation = conversations.get(type + "/" + targetId);
            if (conversation == null) {
                conversation = new Conversation(type, targetId);
                conversations.put(type + "/" + targetId, conversation);
            }
            conversation.add(message);
            resultCallback.onSuccess(message);
            callback.onSuccess(message.getMessageId());
            // The service hands the message to the user it is addressed to, when that user is signed in here.
            if (type == Conversation.ConversationType.PRIVATE && targetId.equals(currentUserId)
                    && receiveListener != null) {
                conversation.addUnread();
                receiveListener.onReceived(message, 0);
            }
        });
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback,
            final Conversation.ConversationType... types) {
        main.post(() -> {
            List<Conversation> list = new ArrayList<>();
            for (Conversation conversation : conversations.values()) {
                if (Arrays.asList(types).contains(conversation.getConversationType())) {
                    list.add(conversation);
                }
            }
            callback.onSuccess(list);
        });
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE("Not connected");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
