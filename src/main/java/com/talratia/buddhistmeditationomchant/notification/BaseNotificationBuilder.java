/*
 * Collects what the playback notifications share. The constructor reads four action labels and the
 * accent color from resources once. actionIntent wraps a PlayerService action in a PendingIntent,
 * and createBuilder returns a NotificationCompat builder prefilled from a NotificationTrack.
 * Subclasses add their content intent, actions and media style on top of createBuilder and then
 * call build.
 */
package com.talratia.buddhistmeditationomchant.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.player.PlayerService;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;

/**
 * Base implementation of the NotificationBuilder.
 * Concrete implementation must create its own set of actions.
 */
public abstract class BaseNotificationBuilder implements NotificationProvider {

    final String pauseLabel;
    final String stopLabel;
    final String previousLabel;
    final String nextLabel;
    private final int accentColor;

    protected Context context;
    private ImageCache imageCache;

    BaseNotificationBuilder(Context context, ImageCache imageCache) {
        this.context = context;
        this.imageCache = imageCache;
        this.pauseLabel = context.getString(R.string.pause);
        this.stopLabel = context.getString(R.string.stop);
        this.previousLabel = context.getString(R.string.previous);
        this.nextLabel = context.getString(R.string.next);
        this.accentColor = ContextCompat.getColor(context, R.color.primary);
    }

    /**
     * Each action is a service intent told apart only by its action string; with request code 0
     * and flags 0, a PendingIntent that already exists for the same action is reused.
     */
    PendingIntent actionIntent(String action) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * Artwork, title, time text and subtitle are read from the track when this runs, so showing
     * changed values needs a newly built notification.
     */
    NotificationCompat.Builder createBuilder(NotificationTrack track) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setWhen(0L)
                .setColor(accentColor)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setLargeIcon(track.getArtwork())
                .setContentTitle(track.getTitle())
                .setContentText(track.getTimeText())
                .setSubText(track.getSubtitle());
    }
}
