/*
 * Collects shared constants for the chat code: a key string, a log tag, display labels, and
 * integer codes for chat types and roles.
 */
package com.gardario.android.anywhere.agora.chat.models;

import java.util.Arrays;
import java.util.List;

public final class RtmConstants {

    public static final String KEY_RTM_CHAT_PARTY_CODE = "rtm_chat_party_code";
    public static final String TAG = "RtmChat";

    public static final String GROUP_ITEM_PUBLIC_CHAT_ROOM = "Public Chat Room";
    public static final String GROUP_ITEM_PRIVATE_CHAT_ROOM = "Personal Chat Room";
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. Index 0 is the public item and index 1 the private item.
     */
    public static final List<String> GROUP_ITEMS = Arrays.asList(GROUP_ITEM_PUBLIC_CHAT_ROOM, GROUP_ITEM_PRIVATE_CHAT_ROOM);
    public static final String PUBLIC_CHAT_ROOM = "Group Chat";

    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_PRIVATE = 1;

    public static final int ROLE_TYPE_HOST = 1;
    public static final int ROLE_TYPE_PARTICIPANT = 2;
    public static final int ROLE_TYPE_QUESTIONER = 3;
    public static final int ROLE_TYPE_SPEAKER = 4;
    public static final int ROLE_TYPE_QUESTION_SPEAKER = 5;
    public static final int ROLE_TYPE_SHARE_SCREEN = 6;
    /**
     * ROLE_TYPE_IGNORE is -1, outside the 1 to 6 range used by the other role codes.
     */
    public static final int ROLE_TYPE_IGNORE = -1;

    public static final String CHAT_ROLE_HOST = "Host";
    public static final String CHAT_ROLE_INTERVIEWER = "Interviewer";
    public static final String CHAT_ROLE_SPEAKER = "Speaker";
}
