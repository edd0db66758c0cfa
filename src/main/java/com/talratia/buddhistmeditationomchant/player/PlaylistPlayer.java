package com.talratia.buddhistmeditationomchant.player;

import com.talratia.applib.utils.Releasable;

/**
 * PlaybackService picks one implementation by track count and disposes the old one when the class
 * changes.
 */
interface PlaylistPlayer extends Releasable {
    boolean isShuffle();
    boolean isPlaying();
    void play();
    void pause();
    void setVolume(float volume);
    void setSpeed(float speed);
    int getCurrentIndex();
    void setRepeatMode(int repeat);
    float getSpeed();
    float getPitch();
    void setShuffle(boolean shuffle);
    /**
     * A true result makes PlaybackService restart from index 0.
     */
    boolean updateTrackIds(int[] trackIds);
    void seekToIndex(int index);
}
