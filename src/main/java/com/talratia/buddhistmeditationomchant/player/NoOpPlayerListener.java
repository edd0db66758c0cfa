package com.talratia.buddhistmeditationomchant.player;

import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Null-object PlaybackControl. Every command is ignored and every getter returns false or zero, so
 * callers can hold it instead of null.
 */
public class NoOpPlayerListener implements PlayerContracts.PlaybackControl {

    @Override
    public void setPlaylist(@NotNull NotificationProvider provider,
                            @NotNull Track[] playlist, @NotNull SoundItem chant, @NotNull SoundItem soundEffect) {}

    @Override public void setPitch(float pitch) {/* stub */}

    @Override public void setSpeed(float speed) {/* stub */}

    @Override public void setVolume(float volume) {/* stub */}

    @Override public void setRepeatMode(int resId) {/* stub */}

    @Override public void setShuffle(boolean active) {/* stub */}

    @Override public void play() {/* stub */}

    @Override public void pause() {/* stub */}

    @Override public void stop() {/* stub */}

    @Override public void setLastPosition(Duration duration) {/* stub */}

    @Override public boolean isPlaying() { return false; }

    @Override public int getRepeatMode() { return 0; }

    @Override public float getSpeed() { return 0; }

    @Override public float getVolume() { return 0; }

    @Override public float getPitch() { return 0; }

    @Override public long getPosition() { return 0; }

    @Override public void release() {/* stub */}

    @Override public void setPlaybackListener(PlayerContracts.PlaybackListener listener) {/* stub */}
};
