/*
 * Schedules local notifications with AlarmManager and can cancel them all. onCreate must run
 * first, since it stores the context and creates the list that every other call uses. Each
 * scheduled alarm's PendingIntent is kept in that list so cancelAllLocalNotifications can cancel
 * it.
 */
package com.velsavio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class LNBindings
{
    private static List<PendingIntent> pendingIntents;
    private static Context context = null;
    
    public static void onCreate(Context activity)
    {
        context = activity;
        pendingIntents = new ArrayList<PendingIntent>();
    }
    
    public static void scheduleLocalNotification(String title, String text, int delayInSeconds)
    {
        // The list size gives each alarm a distinct request code and notification id: the first
        // three calls get 0, 1 and 2. After cancelAllLocalNotifications clears the list, numbering
        // starts again at 0.
        int id = pendingIntents.size();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        // Create an intent that will be triggered by the alarm
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("notification_id", pendingIntents.size());
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_text", text);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Schedule the alarm
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The fire time is now plus the delay, e.g. 90 seconds ahead. RTC_WAKEUP wakes the device
        // to deliver it.
        calendar.add(Calendar.SECOND, delayInSeconds);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        pendingIntents.add(alarmIntent);
    }
    
    public static void cancelAllLocalNotifications()
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancel scheduled alarms
        for (PendingIntent alarmIntent : pendingIntents) {
            alarmManager.cancel(alarmIntent);
        }
        
        // Stop tracking them
        pendingIntents.clear();
    }

}
