package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: a user's token with the permissions it grants and
 * when it expires. A Facebook login (the LoginManager stand-in) makes its token the current one.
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

    /**
     * A token the app already holds, e.g. one stored with an account. Missing permissions count
     * as none.
     */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Collection<String> expiredPermissions,
                       AccessTokenSource accessTokenSource, Date expirationTime, Date lastRefreshTime,
                       Date dataAccessExpirationTime) {
        this(accessToken, userId, permissions == null ? new HashSet<>() : new HashSet<>(permissions),
                expirationTime, dataAccessExpirationTime);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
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
