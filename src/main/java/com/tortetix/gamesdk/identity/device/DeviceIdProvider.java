package com.tortetix.gamesdk.identity.device;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.util.AppInfo;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ids of this player: the device's id, and the open id that the SDK server gives an SDK token.
 */
public class DeviceIdProvider {

    public static String getDeviceId() {
        return AppInfo.getDeviceId(GameSdkApi.sContext);
    }

    /** Blocks; "" when the server can't be reached or refuses the token. */
    public static String getOpenId(String token) {
        ApiResponse response = ApiClient.requestOpenId(token);
        if (response != null) {
            try {
                JSONObject body = new JSONObject(response.getBody());
                if ("SUCCESS".equals(body.getJSONObject("errorResult").optString("errorCode"))) {
                    return body.getJSONObject("data").getString("openId");
                }
            } catch (JSONException e) {
                // An unreadable answer gives none.
            }
        }
        return "";
    }
}
