/*
 * Turns an alarm broadcast into a status-bar notification. onReceive hands the intent to
 * showNotification, which reads the id, title and text extras that
 * LNBindings.scheduleLocalNotification put there, builds the notification and posts it. Tapping
 * the notification opens OnTheRunActivity.
 */
package com.velsavio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velsavio.ontherun.OnTheRunActivity;

public class AlarmReceiver extends BroadcastReceiver {
    

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception raised while building or posting the notification, such as one from a
        // missing extras bundle, is printed and not rethrown, so the broadcast ends quietly.
        try {
            Log.d("Alarm Receiver", "onReceive");
            
            showNotification(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void showNotification(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        
        // The id doubles as the notification slot, so alarms with different ids show separate
        // notifications while a repeated id replaces the earlier one.
        int id = extras.getInt("notification_id");
        String title = extras.getString("notification_title");
        String text = extras.getString("notification_text");
        
        // Icons are looked up by resource name in the app's own package, not through R.
        int iconId = context.getResources().getIdentifier("notifications_icon", "drawable", context.getPackageName());
        int bigIconId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(), bigIconId);
        
        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        
        builder.setSmallIcon(iconId);
        builder.setLargeIcon(bigIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        
        Intent activityIntent = new Intent(context, OnTheRunActivity.class);
        // With request code 0 and no flags, every notification shares one PendingIntent that just
        // starts OnTheRunActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
        builder.setContentIntent(contentIntent);
        
        // Show the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.getNotification());
    }

}
