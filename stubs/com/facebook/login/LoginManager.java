// Stand-in for the Facebook SDK's login manager: it starts the stand-in's sign-in screen asking
// for permissions, and on its result makes the signed-in user's token the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** The permissions that the last login asked for. */
    private Collection<String> asked = new ArrayList<String>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the login callback registered before on that manager. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(FacebookActivity.LOGIN_REQUEST, callback, new CallbackManager.ResultReader<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                AccessToken token = FacebookActivity.signIn(data, asked);
                AccessToken.setCurrentAccessToken(token);
                Set<String> denied = new HashSet<String>(asked);
                denied.removeAll(token.getPermissions());
                return new LoginResult(token, denied);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Same as a read login here; the SDK throws a FacebookException when read and publish
     * permissions are mixed up.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Clears only the token here; the SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        asked = new ArrayList<String>(permissions);
        activity.startActivityForResult(new Intent(FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions)),
                FacebookActivity.LOGIN_REQUEST);
    }
}
