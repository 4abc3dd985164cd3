/*
 * Turns a Facebook user id into its SDK token with one blocking server request, reading data.token
 * through ApiClient.dataString.
 */
package com.tortetix.gamesdk.account.token;

import com.tortetix.gamesdk.net.ApiClient;

/**
 * The SDK token of a Facebook user, issued by the SDK server.
 */
public class TokenStore {

    /** Blocks; "" when the server can't be reached or gives no token. */
    public static String getToken(String facebookUserId) {
        return ApiClient.dataString(ApiClient.requestToken(facebookUserId), "token");
    }
}
