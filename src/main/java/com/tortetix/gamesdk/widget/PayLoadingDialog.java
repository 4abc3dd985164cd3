/*
 * Builds in code a modal progress dialog: a dark-gray padded row that holds a spinner and a white
 * "Loading..." label. The label can be hidden, and the whole panel can be made see-through.
 */
package com.tortetix.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner shown while the SDK waits for the server or Google Play, with an optional text.
 */
public class PayLoadingDialog extends Dialog {
    private final LinearLayout content;
    private final TextView text;

    public PayLoadingDialog(Activity activity, int themeId) {
        super(activity, themeId);
        setOwnerActivity(activity);
        // Back presses and outside taps cannot dismiss it, so the owner must call dismiss when the
        // wait is over.
        setCancelable(false);
        content = new LinearLayout(activity);
        content.setBackgroundColor(Color.DKGRAY);
        content.setPadding(32, 32, 32, 32);
        content.addView(new ProgressBar(activity));
        text = new TextView(activity);
        text.setText("Loading...");
        text.setTextColor(Color.WHITE);
        content.addView(text);
        setContentView(content);
    }

    public void showText(boolean show) {
        text.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideBackground() {
        content.setBackgroundColor(Color.TRANSPARENT);
        // Both the content row and the window background are cleared; clearing only one would
        // leave the other visible around the spinner.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
