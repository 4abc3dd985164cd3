/*
 * Drives the statistics entry points and checks the pipe-separated records they append to the
 * app's private statistics.log file. Each test gets a new Application, so the @After step clears
 * the static instance field of StatisticAlarmManager and StatisticsManager. Without that, the next
 * test would reuse singletons bound to the previous Application.
 */
package com.tortetix.gamesdk.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.velsavio.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 13: the records the statistics SDK is sent. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The singletons keep the first test's Application; the next test starts a new one. */
    @After
    public void forgetSingletons() throws Exception {
        // setAccessible reaches the field whatever its access, and set with a null target works
        // only because instance is static. A renamed field makes getDeclaredField throw, failing
        // every test at teardown.
        for (Class<?> singleton : new Class<?>[] {StatisticAlarmManager.class, StatisticsManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private String records() throws Exception {
        File log = app.getFileStreamPath("statistics.log");
        // A log that was never written reads as "", so contains checks fail rather than throw.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void logEventRecordsAnOperation() throws Exception {
        StatisticsLogger.logEvent(app, StatisticsLogger.OperateCode.gp_pay_delivery, "0", 5001, "verify fail");
        assertTrue(records().contains("static|104|574|3=true|574||com.velsavio.ontherun||gp_pay_delivery||||0||5001||verify fail||||||||"));
    }

    @Test
    public void advertisingRecordCarriesTheAdvertisingId() throws Exception {
        // The upload runs off the calling thread, so the test polls until the record's marker
        // shows up.
        AdvertisingStatistics.uploadAsync(app, "ad-from-game", "first_start");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return records().contains("|raw|45||");
            }
        });
        // The later checks look only at the log from the first raw record onward.
        String record = records().substring(records().indexOf("|raw|45||"));
        assertTrue(record.contains("||746||ad-from-game||k001||1||"));
        assertTrue(record.contains("||first_start||" + app.getSharedPreferences("play_services", 0).getString("advertising_id", "?") + "||"));
    }

    @Test
    public void protocol19UploadWhenTheAlarmFires() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(records().contains("|basic|165|1|200|1.0|"));
        // The next alarm must be more than seven hours away: 7 * 3600 * 1000 = 25,200,000 ms past
        // now.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 7 * 3600 * 1000);

        app.sendBroadcast(new Intent("com.gogame.STATISTIC").setClass(app, AlarmStatisticReceiver.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A broadcast sent straight to the receiver must not add a record. Splitting on "|basic|"
        // gives 2 pieces for one record and 3 for two.
        assertTrue(records().split("\\|basic\\|").length == 2);
    }
}
