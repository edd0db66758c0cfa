package com.talratia.buddhistmeditationomchant.notification;

import android.app.Notification;
import android.support.v4.media.session.MediaSessionCompat;

import org.jetbrains.annotations.NotNull;

/**
 * An interface for building notifications.
 */
public interface NotificationProvider {

    /**
     * Return an Android notication for the given track and the given media session token.
     *
     * @param track to display on the notification
     * @param token current session
     *
     * @return notication
     */
    Notification buildNotification(@NotNull NotificationTrack track, @NotNull MediaSessionCompat.Token token);
}
