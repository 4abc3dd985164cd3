/*
 * Receives the outcome of the feedback request. In both cases it hides the loading dialog opened
 * by onSubmit, shows a toast and closes the activity.
 */
package com.tortetix.gamesdk;

import android.widget.Toast;

class FeedbackCallback implements FeedbackListener {
    final GomoFeedbackActivity activity;
    FeedbackCallback(GomoFeedbackActivity a) {
        activity = a;
    }
    @Override
    public void onSuccess() {
        // showLoading assigns loadingDialog just before the request is sent, so it is set when
        // either callback runs.
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFailure(Exception ex) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "Please check your network connection.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
