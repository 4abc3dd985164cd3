/*
 * A static wrapper around the Facebook Android SDK that handles login, permission requests, friend
 * lists, link sharing and app invites. init sets up the SDK, app-event logging and the shared
 * sCallbackManager. Login, the permission requests, share and invite each register a callback on
 * that manager before opening a Facebook screen, so their callbacks fire only after the host
 * activity passes its onActivityResult through loginResultHandler. Login success and friend
 * results are processed on ApiExecutor and then handed back to the main thread. Along the way,
 * outcomes are reported to the caller's callback and to StatisticsLogger.
 */
package com.tortetix.gamesdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.identity.device.DeviceIdProvider;
import com.tortetix.gamesdk.account.token.TokenStore;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.net.core.ApiExecutor;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:Facebook SDK管理
 */
public class FacebookSdkManager {
    static final String TAG = "facebook";
    static final String AVATAR_FORMAT = "http://graph.facebook.com/%s/picture";
    /**
     * The first two names are the read permissions that login requests.
     */
    private static final String PERMISSION_PUBLIC_PROFILE = "public_profile";
    private static final String PERMISSION_USER_FRIENDS = "user_friends";
    private static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    /**
     * Failure messages sent both to the login callback and to the statistics event, paired with
     * LOGIN_CODE_TOKEN_ERROR and LOGIN_CODE_OPENID_ERROR.
     */
    private static final String TOKEN_ERROR = "token is null";
    private static final String OPENID_ERROR = "openid is null";

    private static final String LOGIN_ERROR_IS_LOGIN = "isLoggedIn";
    /**
     * Error code that getFriends reports when no Facebook user is logged in.
     */
    private static final int IS_NOT_LOGIN = -1;

    /**
     * 登录回调错误码
     */
    private static final int LOGIN_CODE_IS_LOGIN = 0;
    /**
     * Login failure codes: 1 means no token was found for the Facebook user id, 2 means the token
     * produced no open id, and 3 carries the message of a FacebookException.
     */
    private static final int LOGIN_CODE_TOKEN_ERROR = 1;
    private static final int LOGIN_CODE_OPENID_ERROR = 2;
    private static final int LOGIN_CODE_OTHER = 3;

    private static final String OBJECT_PARAM = "object";

    /**
     * Shared by every login, permission, share and invite flow; it stays null until init runs, and
     * loginResultHandler skips results while it is null.
     */
    public static CallbackManager sCallbackManager;


    /**
     * sdkInitialize runs first because the app-event activation and the callback manager after it
     * rely on the Facebook SDK being initialised.
     */
    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        sCallbackManager = CallbackManager.Factory.create();
        SdkLogger.debugWithTag(TAG, "facebook init success");
    }

    /**
     * Registers a fresh login callback on the shared manager on each call and then opens the
     * Facebook login screen. The outcome arrives only through loginResultHandler.
     */
    public static void login(final Activity activity, final FacebookLoginCallback callback) {
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                // The Facebook user id is the key used to look up this SDK's token in TokenStore.
                final String userId = accessToken.getUserId();
                SdkLogger.debugWithTag(TAG, "facebook Permissions："
                        + accessToken.getPermissions());

                SdkLogger.debugWithTag(TAG, "facebook DeclinedPermissions："
                        + accessToken.getDeclinedPermissions());

                // The token lookup, open-id lookup and profile fetch run on ApiExecutor, away from
                // the login callback. Each outcome is passed back to the UI thread through
                // activity.runOnUiThread before any callback is invoked.
                ApiExecutor.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String token = TokenStore.getToken(userId);
                        // A null or empty token ends the flow in the else branch: failure code 1,
                        // a "0" statistics event and a Facebook logout.
                        if (!TextUtils.isEmpty(token)) {
                            final String openId = DeviceIdProvider.getOpenId(token);
                            // The profile JSON may be null; the user then carries only the token
                            // and, on success, the open id, with no name, avatar or Facebook id.
                            JSONObject jsonObject = FacebookSdkHelper.getUserInfo(result.getAccessToken());

                            final GomoUser user = new GomoUser();
                            user.setAccessToken(token);

                            if (jsonObject != null) {
                                // Both "id" and "name" are read before any setter runs, so if
                                // either is missing the JSONException is only printed. The user
                                // keeps no profile fields, and login still goes on to the open-id
                                // check.
                                try {
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");

                                    String picture = String.format(AVATAR_FORMAT, id);
                                    user.setName(name);
                                    user.setAvatarUrl(picture);
                                    user.setFacebookId(id);
                                    SdkLogger.debugWithTag(TAG, "id : " + id + ",name : " + name + ",avatarUrl : " + picture);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The open id alone decides success or failure here; profile
                                    // data plays no part. The success statistic is logged even
                                    // when callback is null.
                                    if (!TextUtils.isEmpty(openId)) {
                                        StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.third_login_state, "1");
                                        if (callback != null) {
                                            user.setOpenId(openId);
                                            callback.onSuccess(user);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(LOGIN_CODE_OPENID_ERROR, OPENID_ERROR);
                                        }
                                        StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.third_login_state,
                                                "0", LOGIN_CODE_OPENID_ERROR, OPENID_ERROR);
                                        // Logging out of Facebook on failure means the next login
                                        // call starts from a clean Facebook session.
                                        logout();
                                    }
                                }
                            });


                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.third_login_state,
                                            "0", LOGIN_CODE_TOKEN_ERROR, TOKEN_ERROR);
                                    if (callback != null) {
                                        callback.onFailure(LOGIN_CODE_TOKEN_ERROR, TOKEN_ERROR);
                                    }
                                    logout();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel logs opt code "3", matching the "1" logged when login starts. The error
                // path below logs no statistic, only a debug line and code 3.
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.third_login_opt, "3");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                SdkLogger.debugWithTag(TAG, "FacebookException : " + e.getMessage());
                if (callback != null) {
                    callback.onFailure(LOGIN_CODE_OTHER, e.getMessage());
                }
            }
        });

        // Only public_profile and user_friends are requested. The "1" statistic is logged when the
        // screen is launched, not when login succeeds.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList(PERMISSION_PUBLIC_PROFILE, PERMISSION_USER_FRIENDS));
        StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.third_login_opt, "1");
    }


    /**
     * Clears only the Facebook LoginManager session; nothing in TokenStore is touched here.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();

    }

    /**
     * Must be called from the host Activity's onActivityResult. The manager passes the result to
     * whichever login, permission, share or invite callback was registered; before init it does
     * nothing.
     */
    public static void loginResultHandler(int requestCode, int resultCode, Intent data) {
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
            SdkLogger.debugWithTag(TAG, "requestCode = " + requestCode + ",resultCode = " + resultCode);
        }
    }

    /**
     * Registers the helper's permission callback on the shared manager and then asks for publish
     * permissions. The answer reaches the callback through loginResultHandler.
     */
    public static void facebookRequestPublishPermissions(Activity activity, List<String> permissions,
                                                         FacebookPermissionRequestCallback callback) {
        FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);

    }

    /**
     * Same flow as the publish variant, but it asks for read permissions instead.
     */
    public static void facebookRequestReadPermissions(Activity activity, List<String> permissions,
                                                      FacebookPermissionRequestCallback callback) {
        FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);

    }

    /**
     * desc:获取好友列表
     */
    public static void getFriends(final FacebookGetFriendsCallback callback) {
        // With a null callback nothing happens, not even the Graph request. A missing login is
        // reported at once, on the caller's thread, with code -1.
        if (callback != null) {
            if (!FacebookSdkHelper.isLoggedIn()) {
                callback.onFailure("please login before getFriends", IS_NOT_LOGIN);
                SdkLogger.debugWithTag(TAG, "please login before getFriends");

            } else {
                // Result codes: 404 when the Graph array is null, 402 for
                // FacebookGetFriendsException, and 400 for a null friend list or any other
                // exception.
                final GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
                        AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                            @Override
                            public void onCompleted(final JSONArray jsonArray, GraphResponse response) {

                                // A null array is reported directly on whatever thread runs the
                                // Graph callback, without switching threads.
                                if (jsonArray != null) {
                                    // The handler is bound to the main looper so results computed
                                    // on ApiExecutor are delivered to the callback on the main
                                    // thread.
                                    final Handler handler = new Handler(Looper.getMainLooper());
                                    SdkLogger.debugWithTag(TAG, "jsonArray: " + jsonArray.toString());
                                    ApiExecutor.INSTANCE.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Saving the friends' open ids runs before the list
                                                // is built, so an exception from either step skips
                                                // the success path.
                                                FacebookSdkHelper.saveFriendsOpenIds(jsonArray);
                                                final List<GomoUser> friendsOpenIdList =
                                                        FacebookSdkHelper.getFriendsOpenId(jsonArray);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A null list from the helper is treated as a server
                                                        // error and reported with code 400.
                                                        if (friendsOpenIdList == null) {
                                                            SdkLogger.errorWithTag(TAG, "服务器异常: 400");
                                                            callback.onFailure("服务器异常", 400);
                                                        } else {
                                                            SdkLogger.debugWithTag(TAG, "onSuccess");
                                                            callback.onSuccess(friendsOpenIdList);
                                                        }
                                                    }
                                                });

                                            } catch (final FacebookGetFriendsException e) {
                                                // This catch comes before the general Exception
                                                // catch, so FacebookGetFriendsException gets its own
                                                // code, 402, and keeps its message.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callback.onFailure(e.getMessage(), 402);
                                                    }
                                                });

                                            } catch (final Exception e) {
                                                // Any other exception is reported with code 400 and
                                                // its message, again posted to the main thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callback.onFailure(e.getMessage(), 400);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    SdkLogger.errorWithTag(TAG, "jsonArray is null: 404");
                                    callback.onFailure("jsonArray is null", 404);
                                }
                            }
                        });

                Bundle params = new Bundle();
                // Asks Graph for only the id and name of each friend.
                params.putString("fields", "id,name");

                friendsRequest.setParameters(params);

                String threadName = Thread.currentThread().getName();

                SdkLogger.debugWithTag(TAG, "currentThread : " + threadName);
                // The thread is checked by name. A call from an ApiExecutor worker, for example,
                // does not have the name "main", so executeAsync is posted to the main looper
                // instead of being run on that worker.
                if (!"main".equals(threadName)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            friendsRequest.executeAsync();
                        }
                    });
                } else {
                    friendsRequest.executeAsync();
                }

            }
        }
    }

    /**
     * desc:检查已经授权的权限
     *
     * @param permissions 需要检查的权限
     */
    public static boolean checkPermissions(List<String> permissions) {
        // Returns true only when a current token exists and its granted set contains every
        // requested name. With a token, an empty list gives true; without a token the result is
        // always false.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            SdkLogger.debugWithTag(TAG, "facebook permissions：" + accessToken.getPermissions());
        }
        // The permissions are logged only when a token exists, so the containsAll check never runs
        // on a null token.
        return accessToken != null && accessToken.getPermissions().containsAll(permissions);
    }

    /**
     * desc:facebook 分享链接
     */
    public static void share(Activity activity, String title, String details,
                             String imgUrl, String link, final FacebookShareCallback callback) {
        // Registers the share callback first, then shows the dialog. Statistics codes follow the
        // same scheme as login: "1" for success, "3" for cancel and "0" for error.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_share, "1");
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_share, "3");
                if (callback != null) {
                    callback.onCancel();
                }

            }

            @Override
            public void onError(FacebookException error) {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_share, "0");
                SdkLogger.debugWithTag(TAG, "Facebook share error: " + error.getMessage());
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }

            }
        });

        // If the dialog cannot show link content, nothing is displayed and the callback is never
        // called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(details)
                    .setImageUrl(Uri.parse(imgUrl))
                    .setContentUrl(Uri.parse(link))
                    .build();
            shareDialog.show(linkContent);
        }
    }


    /**
     * desc:facebook 邀请好友
     */

    public static void invite(Activity activity, String appLinkUrl, String previewImageUrl, final FacebookInviteCallback callback) {

        // Follows the same register-then-show pattern as share, using the facebook_invite
        // statistics code.
        AppInviteDialog dialog = new AppInviteDialog(activity);

        dialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_invite, "1");
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onCancel() {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_invite, "3");
                if (callback != null) {
                    callback.onCancel();
                }

            }

            @Override
            public void onError(FacebookException error) {
                StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.facebook_invite, "0");
                SdkLogger.debugWithTag(TAG, "Facebook invite error: " + error.getMessage());
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }

            }
        });

        // If the invite dialog cannot be shown, the method returns without calling the callback.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            dialog.show(content);
        }
    }

}
