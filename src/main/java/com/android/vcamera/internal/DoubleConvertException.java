/*
 * Unchecked exception with one fixed message and a no-argument constructor.
 */
package com.android.vcamera.internal;

public final class DoubleConvertException extends RuntimeException {

    public DoubleConvertException() {
        super("Cannot convert twice, reprocess frame has replace data!");
    }

}
