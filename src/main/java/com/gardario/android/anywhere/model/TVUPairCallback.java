package com.gardario.android.anywhere.model;

/**
 * Receives the outcome of a token pairing: a message to show, or a configuration change that
 * needs the app restarted. SuperTokenInfo.parseEnhancedTokenInfo reports through it.
 */
public interface TVUPairCallback {
    void onPopResultInfo(String resultInfo);

    void onConfigureChanged(String msg);
}
