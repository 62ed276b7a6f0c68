/*
 * Callback contract that receives either the list of loaded chat record beans or an error message
 * string.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.chat.models.ListChatRecordResult;

import java.util.List;

public interface ChatRecordCallback {
    void onChatRecordsLoaded(List<ListChatRecordResult.ChatRecordBean> records);
    void onChatRecordsError(String error);
}
