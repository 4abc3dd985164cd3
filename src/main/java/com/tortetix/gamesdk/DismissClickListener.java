/*
 * Click handler for the overlay button that closes the problem-type popup if it exists; the
 * popup's dismiss listener then tidies up.
 */
package com.tortetix.gamesdk;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final GomoFeedbackActivity activity;
    DismissClickListener(GomoFeedbackActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if(activity.typePopup != null){
            activity.typePopup.dismiss();
        }
    }
}
