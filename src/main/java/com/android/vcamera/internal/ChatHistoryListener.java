package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.chat.models.MessageBean;

import java.util.List;

/**
 * The outcome of a chat history page request.
 */
public interface ChatHistoryListener {
    void onMessagesLoaded(List<MessageBean> messages, boolean hasNextPage);

    void onError(String errorInfo);
}
