package com.android.vcamera.internal;

import android.os.Bundle;

/**
 * Base request that is written to and read from a {@link Bundle}.
 */
public abstract class TransactionRequest {

    public String transactionId;

    /**
     * Checks whether the request is valid.
     */
    abstract boolean isValid();

    /**
     * @return the command type written to the bundle
     */
    public abstract int getCommandType();

    /**
     * Only the transaction id is read back; the command type written by saveToBundle is not
     * restored.
     */
    public void restoreFromBundle(Bundle bundle) {
        transactionId = bundle.getString("_wxapi_basereq_transaction");
    }

    public void saveToBundle(Bundle bundle) {
        // The id key must match the one in restoreFromBundle for a round trip to keep the id.
        bundle.putInt("_wxapi_command_type", getCommandType());
        bundle.putString("_wxapi_basereq_transaction", transactionId);
    }
}
