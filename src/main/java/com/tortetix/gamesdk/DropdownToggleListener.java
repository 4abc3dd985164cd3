/*
 * Toggles the problem-type popup from the selector row. Opening it also shows the overlay button
 * and flips the arrow, and PopupDismissListener reverses both on close.
 */
package com.tortetix.gamesdk;

import android.animation.ObjectAnimator;
import android.view.View;

class DropdownToggleListener implements View.OnClickListener {
    final GomoFeedbackActivity activity;

    DropdownToggleListener(GomoFeedbackActivity a) {
        activity = a;
    }
    @Override
    public void onClick(View v) {
        // typePopup is built in setupTypePopup before setupListeners attaches this listener, so it
        // is already set here.
        if (activity.typePopup.isShowing()) {
            activity.typePopup.dismiss();
        } else {
            activity.typePopup.show();
            activity.menuButton.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(activity.arrowImage, "rotationX", 0, 180).start();
        }
    }
}
