// Stand-in for the Facebook SDK's app invite dialog: it starts the stand-in's screen showing the
// app link to invite friends to.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private final Activity activity;

    /** The invites were sent. */
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the SDK checks whether the Facebook app or the web dialog can show
     * invites.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(FacebookActivity.INVITE_REQUEST, callback, new CallbackManager.ResultReader<Result>() {
            @Override
            public Result read(Intent data) {
                return new Result();
            }
        });
    }

    public void show(AppInviteContent content) {
        activity.startActivityForResult(new Intent(FacebookActivity.ACTION_INVITE)
                .putExtra(FacebookActivity.EXTRA_LINK, content.getApplinkUrl())
                .putExtra(FacebookActivity.EXTRA_IMAGE_URL, content.getPreviewImageUrl()),
                FacebookActivity.INVITE_REQUEST);
    }
}
