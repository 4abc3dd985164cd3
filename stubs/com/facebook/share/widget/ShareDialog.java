// Stand-in for the Facebook SDK's share dialog: it starts the stand-in's screen showing a link.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Link content is the only kind the stand-in shows. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(FacebookActivity.SHARE_REQUEST, callback, new CallbackManager.ResultReader<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_TITLE, content.getContentTitle())
                .putExtra(FacebookActivity.EXTRA_DESCRIPTION, content.getContentDescription())
                .putExtra(FacebookActivity.EXTRA_IMAGE_URL, String.valueOf(content.getImageUrl()))
                .putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(content.getContentUrl())),
                FacebookActivity.SHARE_REQUEST);
    }
}
