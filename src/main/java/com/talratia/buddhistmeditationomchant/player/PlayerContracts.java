package com.talratia.buddhistmeditationomchant.player;

import android.app.Notification;

import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;

import org.jetbrains.annotations.NotNull;

public interface PlayerContracts {

    /**
     * PlaybackService replaces a null listener with a no-op one, so these are always safe to call.
     */
    interface PlaybackListener {
        void onStop();
        void onPlay();
        void onPositionChanged(long position);
        void onTrackChanged(Track track);
    }

    interface ForegroundCallback {
        void onStopForeground();
        void onNotificationUpdate(Notification notification);
    }

    /**
     * In PlaybackService, setSpeed sets the sound layer volume and setPitch sets the playlist
     * speed. setRepeatMode stores the start index, and getRepeatMode returns the current track
     * index.
     */
    interface PlaybackControl {
        void play();
        void pause();
        void stop();

        void setPlaybackListener(PlaybackListener callback);
        void setVolume(float volume);
        void setSpeed(float volume);
        void setPitch(float pitch);
        void setShuffle(boolean shuffle);
        void setRepeatMode(int mode);
        boolean isPlaying();
        float getVolume();
        float getSpeed();
        float getPitch();
        int getRepeatMode();
        long getPosition();
        void setLastPosition(Duration position);
        void release();

        /**
         * The call is ignored entirely if any argument is null or the track array is empty.
         */
        void setPlaylist(@NotNull NotificationProvider notificationProvider, @NotNull Track[] fileResIdArray,
                         @NotNull SoundItem soundType, @NotNull SoundItem repeatCount);
    }

}
