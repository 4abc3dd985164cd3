/*
 * Handles a pick in the problem-type popup: it shows the chosen label, stores the type's code in
 * the activity and closes the popup.
 */
package com.tortetix.gamesdk;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final GomoFeedbackActivity activity;

    MenuItemClickListener(GomoFeedbackActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedType.setText(GomoFeedbackActivity.problemTypes[position]);
        // Positions start at 0 and codes at 1, so position 0 ("In-app Purchases Problem") stores
        // 1.
        activity.feedbackType = position + 1;
        if (activity.typePopup != null) {
            activity.typePopup.dismiss();
        }
    }
}
