/*
 * Exercises the static calls the game's scripts make: GameActivity's helpers, local notifications
 * through LNBindings, alerts through AlertDialogBindings and the HTML dialog through
 * HtmlDialogHelper. Before each test a fresh OnTheRunActivity is driven through setup and the log
 * is cleared. Those calls take no activity argument, so they act on the activity that setup made
 * current. Much of their work is posted to the main looper, so each test idles that looper before
 * looking at dialogs, notifications or log lines.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsavio.nativeJNI.HtmlDialog;
import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 5: the static calls the game's scripts make on the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    private ActivityController<OnTheRunActivity> controller;
    private OnTheRunActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(OnTheRunActivity.class).setup();
        activity = controller.get();
        // Clearing after setup drops whatever the activity logged while starting, so unityLog
        // holds only the test's own output.
        ShadowLog.clear();
    }

    /**
     * Collects only the message text of entries under the Unity tag, in logging order, so tests
     * can compare its toString against a literal list.
     */
    private static List<String> unityLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void gameActivityHelpers() throws Exception {
        // unityHasFocus reads the focus delivered here; without this call the activity never gets
        // window focus under Robolectric.
        controller.windowFocusChanged(true);
        assertTrue(GameActivity.unityHasFocus());
        GameActivity.unityPause();
        GameActivity.unityResume();
        // Both lines are logged without an idle, so pause and resume log synchronously and in call
        // order.
        assertEquals("[paused, resumed]", unityLog().toString());
        assertEquals("1.0", GameActivity.getVersionName());
        GameActivity.SetImmersiveModeFlag();
        // Only the IMMERSIVE_STICKY bit is tested, so other flags set alongside it don't matter.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        GameActivity.unityQuit();
        // unityQuit finishes the activity, which is checked through isFinishing rather than
        // through a lifecycle step.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFires() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The test does not wait out the 60: fireAlarm delivers the scheduled PendingIntent at
        // once, and idling runs the receiver that posts the notification.
        LNBindings.scheduleLocalNotification("Race ready", "Your car is repaired", 60);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up by id 0, so the receiver must post it under that id.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Race ready", shadowOf(notification).getContentTitle());
        assertEquals("Your car is repaired", shadowOf(notification).getContentText());
        // Tapping the notification must reopen the game activity.
        assertEquals(OnTheRunActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        LNBindings.scheduleLocalNotification("Later", "", 60);
        // Cancelling must leave no scheduled alarms at all, which includes the one scheduled just
        // before it.
        LNBindings.cancelAllLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alertClickAndDismissReachUnity() {
        // The alert is built on the main looper, hence the idle before it is read. Clicking the
        // negative button must send a click carrying that button's label, then a dismissal, in
        // that order.
        AlertDialogBindings.open("Quit?", "Leave the race", "Yes", new String[] {"No"}, 1, 7);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[__dispatcher.dispatch: alertButtonClicked|No, __dispatcher.dispatch: alertPopupDismissed]", unityLog().toString());
    }

    @Test
    public void olderAlertStillOnScreenSendsItsOwnLabel() {
        AlertDialogBindings.open("Quit?", "Leave the race", "Yes", new String[] {"No"}, 1, 7);
        // A second alert opens while the first is still shown. Each must keep its own labels, so
        // Buy on the newer one and No on the older one each report their own label, followed by
        // that dialog's dismissal.
        AlertDialogBindings.open("Buy?", "Buy the car", "Buy", new String[0], 0, 8);
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs lists dialogs in show order, so the last is the Buy alert and the one
        // before it is the Quit alert.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        ((AlertDialog) dialogs.get(dialogs.size() - 1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialogs.get(dialogs.size() - 2)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[__dispatcher.dispatch: alertButtonClicked|Buy, __dispatcher.dispatch: alertPopupDismissed, "
                + "__dispatcher.dispatch: alertButtonClicked|No, __dispatcher.dispatch: alertPopupDismissed]", unityLog().toString());
    }

    @Test
    public void singleButtonAlertSendsNothingToUnity() {
        // Its only button closes the dialog and reports nothing, so the Unity log stays empty.
        AlertDialogBindings.OpenSingleButtonAlertDialogMessage("Offline", "No network", "OK");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(unityLog().isEmpty());
    }

    @Test
    public void htmlDialogShowsPageWithCloseButton() {
        // Only the dialog's views are checked here, not the page the URL would load.
        HtmlDialogHelper.showHtmlDialog("http://127.0.0.1:" + TestSupport.SERVER_PORT + "/news");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HtmlDialog && dialog.isShowing());
        // The content view's first child is a container whose second child is the close button;
        // changing that layout order breaks these casts.
        ViewGroup container = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView close = (ImageView) container.getChildAt(1);
        // The close image's drawable must report an intrinsic width of 64.
        assertEquals(64, close.getDrawable().getIntrinsicWidth());
        // Closing happens synchronously on click, so no looper idle is needed before isShowing
        // turns false.
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
