package com.facebook;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken. Only a Facebook login sets a current token, and
 * the login stand-in signs nobody in, so there is no current token here.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    AccessToken(String token, String userId, Set<String> permissions, Date expires, Date dataAccessExpirationTime) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.expires = expires;
        this.dataAccessExpirationTime = dataAccessExpirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Replaces the current token by a copy that has expired now.
     */
    public static void expireCurrentAccessToken() {
        AccessToken current = currentAccessToken;
        if (current != null) {
            currentAccessToken = new AccessToken(current.token, current.userId, current.permissions,
                    new Date(), current.dataAccessExpirationTime);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public boolean isDataAccessExpired() {
        return new Date().after(dataAccessExpirationTime);
    }
}
