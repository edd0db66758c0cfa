/*
 * Extends the shared builder with a tap that returns to ListActivity and with three actions sent
 * to PlayerService. These are shown in a MediaStyle layout linked to the given media session
 * token.
 */
package com.talratia.buddhistmeditationomchant.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.app.NotificationCompat;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.list.ListActivity;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;

import org.jetbrains.annotations.NotNull;

/**
 * Builder for the notification with the previous, stop and next actions.
 * Tapping the notification opens the list screen.
 */
public class ControlsNotificationBuilder extends BaseNotificationBuilder {

    public ControlsNotificationBuilder(Context context, ImageCache imageCache) {
        super(context, imageCache);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing ListActivity to the front, closing activities
     * above it and handing it the intent, instead of stacking a new copy.
     */
    private PendingIntent listIntent() {
        Intent intent = new Intent(context, ListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    @Override
    public Notification buildNotification(@NotNull NotificationTrack track, @NotNull MediaSessionCompat.Token token) {
        // The parameters are annotated NotNull but still checked, so a null passed from Java fails
        // with IllegalArgumentException before any builder work.
        if(track == null) {
            throw new IllegalArgumentException("null track");
        }
        if(token == null) {
            throw new IllegalArgumentException("null token");
        }

        // Actions get indices 0, 1 and 2 in the order they are added, and
        // setShowActionsInCompactView refers to those indices, so reordering the addAction calls
        // changes which buttons the compact view shows.
        return createBuilder(track)
                .setContentIntent(listIntent())
                .addAction(R.drawable.ic_previous, previousLabel, actionIntent("action_previous"))
                .addAction(R.drawable.ic_stop, stopLabel, actionIntent("action_stop"))
                .addAction(R.drawable.ic_next, nextLabel, actionIntent("action_next"))
                .setStyle(new NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(token))
                .build();
    }
}
