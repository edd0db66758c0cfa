/*
 * Extends the shared builder with a tap that opens DetailsActivity and with a single action. That
 * action is shown in a compact MediaStyle layout linked to the given media session token.
 */
package com.talratia.buddhistmeditationomchant.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.app.NotificationCompat;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.details.DetailsActivity;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;

import org.jetbrains.annotations.NotNull;

/**
 * Builder for the notification with a single pause action, which stops the playback.
 * Tapping the notification opens the details screen.
 */
public class PlayingNotificationBuilder extends BaseNotificationBuilder {

    public PlayingNotificationBuilder(Context context, ImageCache imageCache) {
        super(context, imageCache);
    }

    private PendingIntent detailsIntent() {
        Intent intent = new Intent(context, DetailsActivity.class);
        // NEW_TASK lets the PendingIntent start the activity from outside an activity context,
        // which is where a notification tap comes from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    @Override
    public Notification buildNotification(@NotNull NotificationTrack track, @NotNull MediaSessionCompat.Token token) {
        // The parameters are annotated NotNull but still checked, so a null passed from Java fails
        // with IllegalArgumentException.
        if(track == null) {
            throw new IllegalArgumentException("null track");
        }
        if(token == null) {
            throw new IllegalArgumentException("null token");
        }

        return createBuilder(track)
                .setContentIntent(detailsIntent())
                .addAction(R.drawable.ic_pause, pauseLabel, actionIntent("action_stop"))
                .setStyle(new NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setMediaSession(token))
                .build();
    }
}
