/*
 * A PlaybackControl in which every command and setter does nothing and every getter returns a
 * fixed value: not playing, index 0, volumes 0 and position 0. Calls can be made on it in any
 * order, with no playlist ever set.
 */
package com.talratia.buddhistmeditationomchant.player;

import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;

import org.jetbrains.annotations.NotNull;

public class NoOpPlayerListener implements PlayerContracts.PlaybackControl {

    /**
     * The provider, tracks and items are accepted and dropped, so later getters still report the
     * fixed defaults.
     */
    @Override
    public void setPlaylist(@NotNull NotificationProvider provider,
                            @NotNull Track[] tracks, @NotNull SoundItem soundEffect, @NotNull SoundItem chant) {}

    @Override public void setChantVolume(float volume) {/* stub */}

    @Override public void setFxVolume(float volume) {/* stub */}

    @Override public void setSongVolume(float volume) {/* stub */}

    @Override public void setStartIndex(int index) {/* stub */}

    @Override public void setPremium(boolean premium) {/* stub */}

    @Override public void play() {/* stub */}

    @Override public void skipToNext() {/* stub */}

    @Override public void skipToPrevious() {/* stub */}

    @Override public void setDuration(Duration duration) {/* stub */}

    @Override public boolean isPlaying() { return false; }

    @Override public int getCurrentIndex() { return 0; }

    @Override public float getSongVolume() { return 0; }

    @Override public float getFxVolume() { return 0; }

    @Override public float getChantVolume() { return 0; }

    @Override public long getPosition() { return 0; }

    @Override public void stop() {/* stub */}

    /**
     * The listener is not stored, so no callback is ever delivered.
     */
    @Override public void setPlaybackListener(PlayerContracts.PlaybackListener listener) {/* stub */}
};
