/*
 * Runs whenever the popup closes. It hides the overlay button and rotates the arrow from 180 back
 * to 0, undoing what DropdownToggleListener did when it opened.
 */
package com.tortetix.gamesdk;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GomoFeedbackActivity activity;
    PopupDismissListener(GomoFeedbackActivity a) {
        activity = a;
    }
    @Override
    public void onDismiss() {
        activity.menuButton.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(activity.arrowImage, "rotationX", 180, 0).start();
    }
}
