package com.tortetix.gamesdk.account.token;

import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK token of a Facebook user, issued by the SDK server.
 */
public class TokenStore {

    /** Blocks; "" when the server can't be reached or gives no token. */
    public static String getToken(String facebookUserId) {
        ApiResponse response = ApiClient.requestToken(facebookUserId);
        if (response != null) {
            try {
                JSONObject body = new JSONObject(response.getBody());
                if ("SUCCESS".equals(body.getJSONObject("errorResult").optString("errorCode"))) {
                    return body.getJSONObject("data").getString("token");
                }
            } catch (JSONException e) {
                // An unreadable answer gives none.
            }
        }
        return "";
    }
}
