package com.gardario.android.anywhere.ppstream.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * This class is a data entity class of push stream message
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PushStreamMessageBean {

    /*
     * Enum of message type
     */
    public enum PushStreamMessageType {
        PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE, PUSH_STREAM_MESSAGE_TYPE_UPDATE_ICON, PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE, PUSH_STREAM_MESSAGE_TYPE_CREATE_PARTY, PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE
    }

    /**
     * The all-args constructor takes fields in declaration order, so reordering these two breaks
     * existing constructor calls.
     */
    private PushStreamMessageType messageType;
    private String message;
}
