/*
 * Checks the start-up side effects of the Application Robolectric creates: it is a MainApp,
 * GameSdkApi holds it as its context, and an alarm aimed at AlarmStatisticReceiver is already
 * scheduled. The test then builds OnTheRunActivity through setup, checks that it became
 * UnityPlayer.currentActivity, and prints a summary of what started.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.statistics.AlarmStatisticReceiver;
import com.unity3d.player.UnityPlayer;
import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 1, and the README's start: the app as Android starts it, with the SDK server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndOpensTheGame() {
        // The server on TestSupport.SERVER_PORT is brought up first, so network calls made from
        // here on find it.
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertSame(app, GameSdkApi.sContext);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent is unpacked through its shadow to find the component it would
        // broadcast to.
        assertEquals(AlarmStatisticReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        OnTheRunActivity activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        // This summary only goes to the test output and asserts nothing, though it does need a
        // first child in the activity's content view.
        System.out.println("started: " + app.getClass().getName() + " (SDK initialised, protocol-19 alarm at "
                + new java.util.Date(alarm.getTriggerAtMs()) + "), " + activity.getClass().getName() + " resumed showing the "
                + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName()
                + ", SDK server stand-in on 127.0.0.1:" + TestSupport.SERVER_PORT);
    }
}
