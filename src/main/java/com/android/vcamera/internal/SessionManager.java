package com.android.vcamera.internal;

/**
 * The signed-in user's uniformapi session, first name and email for the whole process. LoginApi
 * and LoginActivity fill it after a sign-in and clear it with empty strings on logout or account
 * deletion; the logout and refresh calls send the session back to the server.
 */
public class SessionManager {

    private static volatile SessionManager instance;

    private String session;
    private String firstName;
    private String email;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
