/*
 * Groups the interfaces between the playback service and its callers. PlaybackListener reports
 * stop, play, position and track changes outward. ForegroundCallback takes the foreground
 * notification or a request to leave the foreground, and PlaybackControl is the command set that
 * PlaybackService implements.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.app.Notification;

import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;

import org.jetbrains.annotations.NotNull;

public interface PlayerContracts {

    interface PlaybackListener {
        void onStop();
        void onPlay();
        /**
         * Receives the countdown second on each tick.
         */
        void onPositionChanged(long position);
        void onTrackChanged(Track track);
    }

    interface ForegroundCallback {
        void onStopForeground();
        void onNotificationUpdate(Notification notification);
    }

    /**
     * In PlaybackService, setPlaylist must come before play, skip and volume calls, since those
     * use the player it creates.
     */
    interface PlaybackControl {
        void play();
        void skipToNext();
        void skipToPrevious();

        void setPlaybackListener(PlaybackListener callback);
        void setSongVolume(float volume);
        void setFxVolume(float volume);
        void setChantVolume(float volume);
        void setPremium(boolean premium);
        void setStartIndex(int index);
        boolean isPlaying();
        float getFxVolume();
        float getSongVolume();
        float getChantVolume();
        int getCurrentIndex();
        long getPosition();
        void setDuration(Duration duration);
        void stop();

        void setPlaylist(@NotNull NotificationProvider notificationProvider, @NotNull Track[] tracks,
                         @NotNull SoundItem soundEffect, @NotNull SoundItem chant);
    }

}
