/*
 * Thin wrappers. The device id is AppInfo's per-install id read through GameSdkApi.sContext, and
 * the open id comes from one blocking server call read as data.openId.
 */
package com.tortetix.gamesdk.identity.device;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.util.AppInfo;
import com.tortetix.gamesdk.net.ApiClient;

/**
 * Ids of this player: the device's id, and the open id that the SDK server gives an SDK token.
 */
public class DeviceIdProvider {

    public static String getDeviceId() {
        return AppInfo.getDeviceId(GameSdkApi.sContext);
    }

    /** Blocks; "" when the server can't be reached or refuses the token. */
    public static String getOpenId(String token) {
        return ApiClient.dataString(ApiClient.requestOpenId(token), "openId");
    }
}
