// Stand-in for the Facebook SDK's sign-in, share and invite screen and the service behind it.
// The SDK starts the screen for result with the actions and request codes below; a run plays the
// user by sending back one of the results built here (or a cancel: RESULT_CANCELED, no data)
// through the host activity's onActivityResult. The service remembers who signed in, with their
// name, friends and grants, and the Graph stand-in answers from that.
package com.facebook;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain class in this stub, whereas the SDK's FacebookActivity is an Activity that the SDK
 * starts for its screens.
 */
public final class FacebookActivity {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String ACTION_INVITE = "com.facebook.standin.INVITE";
    public static final int LOGIN_REQUEST = 0xface;
    public static final int SHARE_REQUEST = 0xface + 1;
    public static final int INVITE_REQUEST = 0xface + 2;
    /** Extras of the intents that start the screen: what it asks for or shows. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_LINK = "link";
    static final String EXTRA_ERROR = "error";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_FRIENDS = "friends";

    private static final class User {
        String name;
        List<String> friends;
        final Set<String> granted = new HashSet<String>();
        final Set<String> declined = new HashSet<String>();
    }

    /** The users who have signed in, by user id. */
    private static final Map<String, User> USERS = new HashMap<String, User>();

    /** The user userId, named name, with those friends, signs in granting those permissions. */
    public static Intent loginResult(String userId, String name, List<String> friendIds, List<String> permissions) {
        return new Intent().putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_NAME, name)
                .putStringArrayListExtra(EXTRA_FRIENDS, new ArrayList<String>(friendIds))
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
    }

    /** The user posted the share or sent the invites. */
    public static Intent shareResult() {
        return new Intent();
    }

    /** The screen failed with that message. */
    public static Intent error(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    /**
     * Records the user of a login result: of the permissions asked, those the user gave are granted,
     * the others declined unless granted before. Gives the user's new token.
     */
    public static synchronized AccessToken signIn(Intent result, Collection<String> asked) {
        String userId = result.getStringExtra(EXTRA_USER_ID);
        User user = USERS.get(userId);
        if (user == null) {
            user = new User();
            USERS.put(userId, user);
        }
        user.name = result.getStringExtra(EXTRA_NAME);
        user.friends = result.getStringArrayListExtra(EXTRA_FRIENDS);
        List<String> given = result.getStringArrayListExtra(EXTRA_PERMISSIONS);
        for (String permission : asked) {
            (given.contains(permission) ? user.granted : user.declined).add(permission);
        }
        user.declined.removeAll(user.granted);
        return new AccessToken(userId, user.granted, user.declined);
    }

    /**
     * The Graph's answer for the token's user: "me", or "me/friends" ({"data":[...]}: those friends
     * who signed in granting user_friends; the token must hold user_friends). Null when refused.
     */
    static synchronized JSONObject graph(AccessToken token, String path, String[] fields) {
        User me = token == null ? null : USERS.get(token.getUserId());
        try {
            if (me == null) {
                return null;
            } else if ("me".equals(path)) {
                return profile(token.getUserId(), fields);
            } else if (!token.getPermissions().contains("user_friends")) {
                return null;
            }
            JSONArray data = new JSONArray();
            for (String id : me.friends) {
                User friend = USERS.get(id);
                if (friend != null && friend.granted.contains("user_friends")) {
                    data.put(profile(id, fields));
                }
            }
            return new JSONObject().put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields asked of a user's profile (id and name). */
    private static JSONObject profile(String userId, String[] fields) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String field : fields) {
            // Any field other than id and name is left out here, while the Graph API also answers
            // fields such as first_name.
            profile.putOpt(field, "id".equals(field) ? userId : "name".equals(field) ? USERS.get(userId).name : null);
        }
        return profile;
    }
}
