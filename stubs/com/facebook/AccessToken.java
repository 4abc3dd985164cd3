// Stand-in for the Facebook SDK's access token: whose it is and the permissions granted and
// declined; the current one is that of the signed-in user.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String userId, Collection<String> permissions, Collection<String> declinedPermissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<String>(declinedPermissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only sets the field in this stub; the SDK also caches the token on the device and broadcasts
     * the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
