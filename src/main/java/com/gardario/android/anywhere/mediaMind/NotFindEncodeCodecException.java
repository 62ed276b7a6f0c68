/*
 * Checked exception that carries only a message.
 */
package com.gardario.android.anywhere.mediaMind;

public class NotFindEncodeCodecException extends Exception {

    public NotFindEncodeCodecException(String _message) {
        super(_message);
    }

}
