/*
 * Four talkback states with no fields or methods; declaration order sets each constant's ordinal.
 */
package com.gardario.android.anywhere.agora.commentator;

public enum PartylineTalkbackStatus {
    PARTYLINE_TALKBACK_STATUS_NONE,
    PARTYLINE_TALKBACK_STATUS_ALL,
    PARTYLINE_TALKBACK_STATUS_COORD,
    PARTYLINE_TALKBACK_STATUS_GROUP
}
