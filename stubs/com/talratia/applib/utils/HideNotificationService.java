package com.talratia.applib.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Replacement for the maker's applib HideNotificationService (not served): a started service that
 * hides the app's notifications when the user removes the app's task.
 */
public class HideNotificationService extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, HideNotificationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        stopSelf();
    }
}
