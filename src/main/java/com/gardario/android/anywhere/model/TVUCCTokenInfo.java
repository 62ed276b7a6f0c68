package com.gardario.android.anywhere.model;

/**
 * State of the token pairing reported by the engine.
 */
public class TVUCCTokenInfo {
    /**
     * Set when the engine's last warning reported a successful system token pairing.
     */
    public static boolean isPairTokenSuccess = false;
}
