/*
 * Tests FacebookSdkManager's login, permission, friends and share flows through OnTheRunActivity,
 * playing the user's answer to each screen the SDK opens. The SDK starts a FacebookActivity for a
 * result. answer takes that pending intent from the Robolectric shadow and returns a result built
 * by FacebookActivity's helpers, which reaches the SDK through the activity's onActivityResult.
 * Outcome implements all four callback interfaces and stores whatever arrives in one field that
 * await polls. Each test starts the server, logs out and builds a new activity, so no session
 * carries over.
 */
package com.tortetix.gamesdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.sdkserver.SdkServerStandIn;
import com.velsavio.TestSupport;
import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 7-9: Facebook login, permissions, friends and share, the user played through the stand-in's screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The read permissions that login must request, and that a successful answer grants in these
     * tests.
     */
    private static final List<String> READ = Arrays.asList("public_profile", "user_friends");
    private OnTheRunActivity activity;

    @Before
    public void open() {
        TestSupport.startServer();
        // Login state lives in static SDK calls, so any session left by an earlier test is cleared
        // first.
        FacebookSdkManager.logout();
        activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
    }

    /** Records what the SDK told the game. */
    static class Outcome implements FacebookLoginCallback, FacebookGetFriendsCallback, FacebookShareCallback,
            FacebookPermissionRequestCallback {
        /**
         * Volatile so the polling test thread sees a value written by a callback; null means
         * nothing has arrived yet.
         */
        volatile Object value;

        public void onSuccess(GomoUser user) { value = user; }
        public void onSuccess(List<GomoUser> friends) { value = friends; }
        public void onSuccess(Sharer.Result result) { value = result; }
        public void onSuccess() { value = "granted"; }
        /**
         * The failure overloads store the numeric code where there is one, so tests compare
         * against integers such as 1 or -1.
         */
        public void onFailure(int errorType, String errorMsg) { value = errorType; }
        public void onFailure(String error, int errorCode) { value = errorCode; }
        public void onFailure(String error) { value = error; }
        public void onFailure() { value = "refused"; }
        public void onCancel() { value = "cancel"; }

        Object await() throws Exception {
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return value != null;
                }
            });
            return value;
        }
    }

    /** The user answers the screen the SDK opened last; gives that screen's intent. */
    private Intent answer(int resultCode, Intent result) {
        // Takes the next activity the SDK started for a result; if it started none, reading intent
        // throws NullPointerException.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, result);
        return screen;
    }

    private Object login(String id, String name, List<String> friends) throws Exception {
        Outcome outcome = new Outcome();
        FacebookSdkManager.login(activity, outcome);
        Intent screen = answer(Activity.RESULT_OK, FacebookActivity.loginResult(id, name, friends, READ));
        // The screen itself is checked too: it must be a login action that asks for exactly READ.
        assertEquals(FacebookActivity.ACTION_LOGIN, screen.getAction());
        assertEquals(READ, screen.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
        return outcome.await();
    }

    @Test
    public void loginGivesTheUserWithSdkTokenAndOpenId() throws Exception {
        GomoUser user = (GomoUser) login("100", "Ann", Collections.<String>emptyList());
        assertEquals("Ann", user.getName());
        assertEquals("100", user.getFacebookId());
        assertEquals("http://graph.facebook.com/100/picture", user.getAvatarUrl());
        // A nonempty access token and open id show that the SDK server exchange ran after the
        // Facebook login.
        assertFalse(user.getAccessToken().isEmpty());
        assertFalse(user.getOpenId().isEmpty());
        // The Facebook access token stays current for the logged-in id.
        assertEquals("100", AccessToken.getCurrentAccessToken().getUserId());
    }

    @Test
    public void cancelledLoginIsReported() throws Exception {
        Outcome outcome = new Outcome();
        FacebookSdkManager.login(activity, outcome);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", outcome.await());
        // A cancelled login leaves no session behind.
        assertFalse(FacebookSdkHelper.isLoggedIn());
    }

    @Test
    public void loginWithoutSdkTokenFailsAndLogsOut() throws Exception {
        // With the server down, the Facebook step succeeds but the SDK token cannot be fetched.
        // Login therefore fails with code 1, and the Facebook token is cleared.
        SdkServerStandIn.stop();
        try {
            assertEquals(1, login("101", "Bo", Collections.<String>emptyList()));
            assertNull(AccessToken.getCurrentAccessToken());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void friendsAreThoseWhoLoggedInWithTheirOpenIds() throws Exception {
        Outcome before = new Outcome();
        FacebookSdkManager.getFriends(before);
        // Before any login, getFriends fails with code -1.
        assertEquals(-1, before.await());

        // Cleo lists Dan (200), and Dan lists Cleo (201) and 202. Only Cleo has logged in through
        // the SDK, so Dan's friend list holds just her, with the open id her own login received.
        GomoUser cleo = (GomoUser) login("201", "Cleo", Arrays.asList("200"));
        FacebookSdkManager.logout();
        login("200", "Dan", Arrays.asList("201", "202"));
        Outcome outcome = new Outcome();
        FacebookSdkManager.getFriends(outcome);
        @SuppressWarnings("unchecked")
        List<GomoUser> friends = (List<GomoUser>) outcome.await();
        assertEquals(1, friends.size());
        assertEquals("Cleo", friends.get(0).getName());
        assertEquals("201", friends.get(0).getFacebookId());
        assertEquals("http://graph.facebook.com/201/picture", friends.get(0).getAvatarUrl());
        assertEquals(cleo.getOpenId(), friends.get(0).getOpenId());
    }

    @Test
    public void linkShareSucceeds() throws Exception {
        Outcome outcome = new Outcome();
        FacebookSdkManager.share(activity, "Run!", "My best run", "http://img.example/run.png",
                "http://game.example/run", outcome);
        Intent screen = answer(Activity.RESULT_OK, FacebookActivity.shareResult());
        assertEquals(FacebookActivity.ACTION_SHARE, screen.getAction());
        // The share screen must carry the link, and its success result reaches the callback as a
        // Sharer.Result.
        assertEquals("http://game.example/run", screen.getStringExtra(FacebookActivity.EXTRA_LINK));
        assertTrue(outcome.await() instanceof Sharer.Result);
    }

    @Test
    public void publishPermissionIsAskedAndChecked() throws Exception {
        List<String> publish = Arrays.asList("publish_actions");
        // With nobody logged in, even the read permissions count as missing.
        assertFalse(FacebookSdkManager.checkPermissions(READ));
        login("300", "Eve", Collections.<String>emptyList());
        assertTrue(FacebookSdkManager.checkPermissions(READ));
        assertFalse(FacebookSdkManager.checkPermissions(publish));

        Outcome refused = new Outcome();
        FacebookSdkManager.facebookRequestPublishPermissions(activity, publish, refused);
        // An answer that grants nothing is a refusal, and publish_actions is then recorded as
        // declined on the current token.
        answer(Activity.RESULT_OK, FacebookActivity.loginResult("300", "Eve", Collections.<String>emptyList(),
                Collections.<String>emptyList()));
        assertEquals("refused", refused.await());
        assertTrue(AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("publish_actions"));

        Outcome granted = new Outcome();
        FacebookSdkManager.facebookRequestPublishPermissions(activity, publish, granted);
        // A second request that grants publish_actions succeeds, and the read permissions from the
        // first login remain alongside it.
        answer(Activity.RESULT_OK, FacebookActivity.loginResult("300", "Eve", Collections.<String>emptyList(), publish));
        assertEquals("granted", granted.await());
        assertTrue(FacebookSdkManager.checkPermissions(Arrays.asList("publish_actions", "user_friends")));
    }
}
