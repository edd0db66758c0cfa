/*
 * Android Service that owns a PlaybackService created in onCreate. The PlayerBinder exposes that
 * object as a PlaybackControl, and each start intent's action is passed to its handleAction. The
 * playback object drives the foreground state through this class's callbacks: a notification
 * update puts the service in the foreground, and onStopForeground leaves it. Playback is stopped
 * when the app's task is removed and when the service is destroyed.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.talratia.buddhistmeditationomchant.BuddhistApp;

public class PlayerService extends Service implements PlayerContracts.ForegroundCallback {
    private static final String TAG = PlayerService.class.getSimpleName();

    private final PlayerBinder binder = new PlayerBinder();
    private PlaybackService playbackController;

    private BuddhistApp getBuddhistApp() {
        return (BuddhistApp) this.getApplication();
    }

    @Override
    public void onStopForeground() {
        // true also removes the notification.
        this.stopForeground(true);
    }

    @Override
    public void onNotificationUpdate(Notification notification) {
        // The fixed id 1 makes each update replace the same notification.
        startForeground(1, notification);
    }

    public static void bindToService(Context context, ServiceConnection conn) {
        Intent intent = new Intent(context, PlayerService.class);
        // The service is started before binding, so it keeps running after the client unbinds;
        // BIND_IMPORTANT gives it the binding client's priority.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_IMPORTANT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind called");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.playbackController = new PlaybackService(this, this, this.getBuddhistApp().getCoverLoader());
        Log.d(TAG, "onCreate called");
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy. Afterwards getPlayer() returns null.
        this.playbackController.stop();
        this.playbackController = null;
        super.onDestroy();
        Log.d(TAG, "onDestroy called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand called");
        // The intent is null when the system restarts the service after killing it.
        if (intent != null) {
            String action = intent.getAction();
            this.playbackController.handleAction(action);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which then
        // arrives here with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Playback stops when the user removes the app's task; the service itself is not stopped
        // here.
        this.playbackController.stop();
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved called");
    }

    public class PlayerBinder extends Binder {
        public PlayerContracts.PlaybackControl getPlayer() {
            return PlayerService.this.playbackController;
        }
    }
}
