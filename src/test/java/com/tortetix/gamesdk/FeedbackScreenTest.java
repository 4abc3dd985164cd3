/*
 * Robolectric tests that drive GomoFeedbackActivity through its views and onSubmit without a
 * server. They cover choosing a feedback type from the popup and the local checks that refuse a
 * message with a toast while keeping the screen open. Each test gets a freshly built activity from
 * open, and views are found by resource name at run time.
 */
package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the feedback screen's type popup and the checks made before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {
    private GomoFeedbackActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(GomoFeedbackActivity.class).setup().get();
    }

    private View view(String name) {
        // Resolves the id by name through the app's resources at run time, so the tests need no
        // compile-time R reference.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void pickingATypeShowsItAndSetsItsCode() {
        view("setting_feedback_menu").performClick();
        assertTrue(activity.typePopup.isShowing());
        assertEquals(View.VISIBLE, view("feedback_menu_button").getVisibility());
        // The third item (index 2) must give feedback code 3, so the code is not the zero-based
        // position.
        activity.typePopup.performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bugs or Crashes", activity.selectedType.getText().toString());
        assertEquals(3, activity.feedbackType);
        assertFalse(activity.typePopup.isShowing());
        assertEquals(View.GONE, view("feedback_menu_button").getVisibility());
    }

    @Test
    public void emptyOrShortFeedbackIsRefused() {
        activity.onSubmit(null);
        assertEquals("Hi,say something?", ShadowToast.getTextOfLatestToast());
        ((EditText) view("container_setting_feedback")).setText("Too short");
        // "Too short" has nine characters, one below the minimum of ten that the toast names.
        activity.onSubmit(null);
        assertEquals("Details 10-500", ShadowToast.getTextOfLatestToast());
        ((EditText) view("container_setting_feedback")).setText("");
        ((EditText) view("contact_setting_feedback")).setText("a@b.c");
        activity.onSubmit(null);
        assertEquals("Contact 10-100", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may close the screen.
        assertFalse(activity.isFinishing());
    }
}
