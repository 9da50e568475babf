/*
 * Starts itself as a foreground service with a low-importance, ongoing notification so the process
 * keeps running while in the background. startService is the entry point. onStartCommand then
 * creates the channel on Android O and later, builds the notification and promotes the service.
 * These steps repeat on every start command.
 */
package com.alnerix.meditation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cysatix.meditation.R;

/**
 * Keeps the Flutter host's process in the foreground, with a notification of its own, after the
 * task moves to the back.
 */
public class ForegroundService extends Service {

    private static final String CHANNEL = "app_retain";

    /**
     * On Android O and later, a service started through startForegroundService must call
     * startForeground within a short time, which onStartCommand does at once; older versions use a
     * plain start.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setContentTitle(getString(R.string.app_name)).setContentText("运行中")
                .setSmallIcon(R.mipmap.ic_notification).setOngoing(true).build();
        // Id 101 names this notification, so a repeated start replaces it rather than posting a
        // second one.
        startForeground(101, notification);
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again with a null intent; the intent is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only ever started.
        return null;
    }
}
