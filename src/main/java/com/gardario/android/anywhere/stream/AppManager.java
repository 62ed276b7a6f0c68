package com.gardario.android.anywhere.stream;

/**
 * Process-wide state of the stream screens: the chat session of the signed-in account, set by the
 * account login screen.
 */
public class AppManager {
    private static volatile AppManager instance;

    private String sessionId;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
