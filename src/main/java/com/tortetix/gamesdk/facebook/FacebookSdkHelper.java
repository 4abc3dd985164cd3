/*
 * Static Facebook helpers that FacebookSdkManager calls: Graph lookups block, and the permission
 * callback is registered on LoginManager. Friend open ids take two steps. saveFriendsOpenIds asks
 * the SDK server and stores the answer in one shared map. getFriendsOpenId then pairs a Graph
 * friends array with that map, so it gives anything but null only after a successful save.
 */
package com.tortetix.gamesdk.facebook;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Facebook lookups for FacebookSdkManager: the user's profile, the login state, permission
 * requests, and the open ids the SDK server gave the user's friends.
 */
public class FacebookSdkHelper {

    /** Facebook user id -> open id, from the last saveFriendsOpenIds; null before any. */
    private static volatile Map<String, String> sFriendsOpenIds;

    /** The Graph "me" (id and name) of the token, or null; blocks, so not on the main thread. */
    public static JSONObject getUserInfo(AccessToken accessToken) {
        // The null callback is allowed because executeAndWait returns the response directly.
        // getJSONObject is null when the request failed.
        return GraphRequest.newMeRequest(accessToken, null).executeAndWait().getJSONObject();
    }

    public static boolean isLoggedIn() {
        // Only checks that a current token exists, not which permissions it carries.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Replaces the login callback: success when the user granted every permission asked, failure on
     * a denied one, a cancel or an error.
     */
    public static void registerPermissionsRequestCallback(CallbackManager callbackManager,
                                                          final FacebookPermissionRequestCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Granted only when no permission asked in this request was denied; asking for two
                // and losing one gives failure.
                report(callback, result.getRecentlyDeniedPermissions().isEmpty());
            }

            @Override
            public void onCancel() {
                report(callback, false);
            }

            @Override
            public void onError(FacebookException error) {
                SdkLogger.debugWithTag(FacebookSdkManager.TAG, "permission request error: " + error.getMessage());
                report(callback, false);
            }
        });
    }

    private static void report(FacebookPermissionRequestCallback callback, boolean granted) {
        // A null callback turns every outcome into a no-op.
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /** Asks the SDK server for the open ids of the Graph's friends and keeps them; blocks. */
    public static void saveFriendsOpenIds(JSONArray friends) throws FacebookGetFriendsException, JSONException {
        List<String> facebookIds = new ArrayList<String>();
        for (int i = 0; i < friends.length(); i++) {
            // A friend without an id throws JSONException and nothing is sent; an empty array
            // sends an empty list.
            facebookIds.add(friends.getJSONObject(i).getString("id"));
        }
        ApiResponse response = ApiClient.requestFriendsOpenIds(facebookIds);
        // Three failure levels are checked in turn: no connection, a non-2xx status, then a body
        // errorResult other than SUCCESS.
        if (response == null) {
            throw new FacebookGetFriendsException("can't connect to server");
        }
        if (!response.isSuccess()) {
            throw new FacebookGetFriendsException(response.getErrorCode() + " " + response.getErrorMessage());
        }
        JSONObject body = new JSONObject(response.getBody());
        JSONObject errorResult = body.getJSONObject("errorResult");
        if (!"SUCCESS".equals(errorResult.optString("errorCode"))) {
            throw new FacebookGetFriendsException(errorResult.optString("errorCode") + " " + errorResult.optString("errorMsg"));
        }
        // A missing data or openIds object throws JSONException. On any throw the earlier map
        // stays in place.
        JSONObject openIds = body.getJSONObject("data").getJSONObject("openIds");
        Map<String, String> saved = new HashMap<String, String>();
        for (Iterator<String> ids = openIds.keys(); ids.hasNext(); ) {
            String id = ids.next();
            saved.put(id, openIds.getString(id));
        }
        // Swapped in whole only after it is filled, so a concurrent reader sees either the old map
        // or the complete new one.
        sFriendsOpenIds = saved;
    }

    /**
     * The Graph's friends with their saved open ids (null for one the server gave none), or null
     * when none were saved.
     */
    public static List<GomoUser> getFriendsOpenId(JSONArray friends) throws JSONException {
        // Read once into a local so the whole loop uses the same map even if a save lands
        // meanwhile.
        Map<String, String> openIds = sFriendsOpenIds;
        if (openIds == null) {
            return null;
        }
        List<GomoUser> users = new ArrayList<GomoUser>();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.getJSONObject(i);
            String id = friend.getString("id");
            GomoUser user = new GomoUser();
            user.setFacebookId(id);
            // optString gives "" for a friend without a name, while a missing id throws.
            user.setName(friend.optString("name"));
            user.setAvatarUrl(String.format(FacebookSdkManager.AVATAR_FORMAT, id));
            user.setOpenId(openIds.get(id));
            users.add(user);
        }
        return users;
    }
}
