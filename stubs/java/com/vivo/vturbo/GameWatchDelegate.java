package com.vivo.vturbo;

/**
 * Stand-in for the vivo VTurbo SDK delegate to the vivo game-watch system service. The service
 * exists only on vivo devices; here no call reaches one, so every call reports no result.
 */
public class GameWatchDelegate {
    private static final GameWatchDelegate INSTANCE = new GameWatchDelegate();

    public static GameWatchDelegate getInstance() {
        return INSTANCE;
    }

    public Object[] execute(String action, Object... args) {
        return new Object[0];
    }
}
