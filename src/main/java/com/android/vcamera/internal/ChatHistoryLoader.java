/*
 * Sends chat records and read receipts as JSON strings through the engine's message pipe, and
 * pages chat history from the party HTTP API. Each of the three static senders builds a
 * Content/DataType JSON body with a millisecond timestamp, the channel name and the local uid. It
 * writes that body to the pipe with the fixed MSG_PIPE_ID and MSG_PIPE_TYPE; the group and peer
 * senders first store the message in LocalChatStore. loadHistory fills one reused request body and
 * enqueues an asynchronous call, whose outcome reaches the ChatHistoryListener as onMessagesLoaded
 * or onError.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.ListChatHistoryBody;
import com.gardario.android.anywhere.agora.chat.models.ListChatHistoryResult;
import com.gardario.android.anywhere.agora.chat.models.MessageBean;
import com.gardario.android.engine.TVUEngine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatHistoryLoader {
    /**
     * Every pipe write in this class uses this pipe id and the type below.
     */
    private static final String MSG_PIPE_ID = "0000000100000021";
    private static final int MSG_PIPE_TYPE = 68;
    private final ChatHistoryListener callback;
    /**
     * One request body per loader, holding the party code set at construction; each loadHistory
     * call overwrites its page and filter fields.
     */
    private final ListChatHistoryBody request;

    public ChatHistoryLoader(@NonNull ChatHistoryListener callback) {
        this.callback = callback;
        this.request = new ListChatHistoryBody();
        this.request.setPartyCode(AppContext.getInstance().getPartyCode());
    }

    /**
     * Builds a read-record body (action addChatReadRecord, DataType 162) with partyCode as
     * destination; nothing is stored locally.
     */
    public static void sendReadRecord(String partyCode) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                "{\"Content\":{\"action\":\"addChatReadRecord\",\"timestamp\":\"" + timestamp + "\",\"channel\":");
        stringBuilder.append(AgoraManager.getInstance().getChannelName());
        stringBuilder.append(",\"source\":");
        stringBuilder.append(AgoraManager.getInstance().getLocalUid());
        stringBuilder.append(",\"destination\":");
        stringBuilder.append(partyCode);
        stringBuilder.append("},\"DataType\":162}");
        Logger4.debug("RtmChat", "sendMessageToAddReadRecord: body = " + stringBuilder.toString());
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_PIPE_TYPE, stringBuilder.toString());
    }

    /**
     * Group messages use type 2 and carry no destination field. JSONObject.quote adds the
     * surrounding quotes and escapes the text, so the message stays a valid JSON string.
     */
    public static void sendGroupMessage(String message) {
        LocalChatStore.getInstance().addGroupMessage(message);
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                "{\"Content\":{\"action\":\"addChatRecord\",\"timestamp\":\"" + timestamp + "\",\"channel\":");
        stringBuilder.append(AgoraManager.getInstance().getChannelName());
        stringBuilder.append(",\"source\":");
        stringBuilder.append(AgoraManager.getInstance().getLocalUid());
        stringBuilder.append(",\"message\":");
        stringBuilder.append(JSONObject.quote(message));
        stringBuilder.append(",\"type\":2},\"DataType\":161}");
        Logger4.debug("RtmChat", "sendMessageToGroup: body = " + stringBuilder.toString());
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_PIPE_TYPE, stringBuilder.toString());
    }

    /**
     * Same as sendGroupMessage, but with type 1 and peerId as destination; the message is first
     * stored under peerId.
     */
    public static void sendPeerMessage(String peerId, String message) {
        LocalChatStore.getInstance().addPeerMessage(peerId, message);
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                "{\"Content\":{\"action\":\"addChatRecord\",\"timestamp\":\"" + timestamp + "\",\"channel\":");
        stringBuilder.append(AgoraManager.getInstance().getChannelName());
        stringBuilder.append(",\"source\":");
        stringBuilder.append(AgoraManager.getInstance().getLocalUid());
        stringBuilder.append(",\"destination\":");
        stringBuilder.append(peerId);
        stringBuilder.append(",\"message\":");
        stringBuilder.append(JSONObject.quote(message));
        stringBuilder.append(",\"type\":1},\"DataType\":161}");
        Logger4.debug("RtmChat", "sendMessageToPeer: body = " + stringBuilder.toString());
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_PIPE_TYPE, stringBuilder.toString());
    }

    /**
     * pageNum is sent as given. The key "Group Chat" selects group history (source 0, destination
     * 0, type 2). Any other key must parse as an int and selects peer history with that source,
     * the local uid as destination and type 1. A non-numeric key throws NumberFormatException
     * before any call is made.
     */
    public void loadHistory(String permanentKey, int pageNum) {
        this.request.setPageNum(pageNum);
        this.request.setSource("Group Chat".equals(permanentKey) ? 0 : Integer.parseInt(permanentKey));
        this.request.setDestination("Group Chat".equals(permanentKey) ? 0 : AgoraManager.getInstance().getLocalUid());
        this.request.setType("Group Chat".equals(permanentKey) ? 2 : 1);
        // enqueue returns at once, and the callback runs later, once for this call.
        AppContext.getInstance().getPartyApi().listChatHistory(AppContext.getInstance().getPartyPath(), this.request).enqueue(
                new Callback<HttpResponse<ListChatHistoryResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<ListChatHistoryResult>> call,
                            @NonNull Response<HttpResponse<ListChatHistoryResult>> response) {
                        HttpResponse<ListChatHistoryResult> body = response.body();
                        // retrofit2 gives a null body for an unsuccessful response, so the HTTP
                        // status message is reported instead.
                        if (body == null) {
                            callback.onError(response.message());
                            return;
                        }
                        String errorCode = body.getErrorCode();
                        String errorInfo = body.getErrorInfo();
                        ListChatHistoryResult result = body.getResult();
                        // Only the code "0x0" counts as success; any other code, null included,
                        // reports errorInfo.
                        if (!"0x0".equals(errorCode)) {
                            callback.onError(errorInfo);
                            return;
                        }
                        List<MessageBean> messageBeans = new ArrayList<>();
                        if (result != null) {
                            if (result.getList() != null) {
                                // A non-empty list is converted in order and the server's
                                // hasNextPage flag is kept. Each MessageBean takes the source id
                                // as a string, plus the message, nickname, role and timestamp.
                                if (!result.getList().isEmpty()) {
                                    for (ListChatHistoryResult.ChatHistoryBean chatHistoryBean : result.getList()) {
                                        messageBeans.add(
                                                new MessageBean(String.valueOf(chatHistoryBean.getSource()),
                                                        chatHistoryBean.getMessage(), chatHistoryBean.getSourceNickName(),
                                                        chatHistoryBean.getRole(), chatHistoryBean.getTimestamp()));
                                    }
                                    callback.onMessagesLoaded(messageBeans, result.isHasNextPage());
                                    return;
                                }
                            }
                        }
                        // A null result, a null list and an empty list all report an empty list
                        // with hasNextPage false, so paging stops.
                        callback.onMessagesLoaded(messageBeans, false);
                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<ListChatHistoryResult>> call, @NonNull Throwable t) {
                        // Network and conversion failures report the throwable's message, which
                        // may be null.
                        callback.onError(t.getMessage());
                    }
                });
    }
}
