// Stand-in for the Facebook SDK's login result: the new token and which of the permissions asked
// the user did not grant.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Has no getRecentlyGrantedPermissions(), which the SDK's result also gives.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyDeniedPermissions;

    LoginResult(AccessToken accessToken, Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }
}
