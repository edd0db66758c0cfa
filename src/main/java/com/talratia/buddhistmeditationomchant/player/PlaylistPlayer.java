/*
 * Playlist-level player contract: updateTrackIds reports whether the ids changed, seekToIndex
 * picks the current track, and isSoundEnabled gates the separate sound layer.
 */
package com.talratia.buddhistmeditationomchant.player;

import com.talratia.applib.utils.Releasable;

interface PlaylistPlayer extends Releasable {
    boolean isPremium();
    boolean isSoundEnabled();
    void play();
    void pause();
    void setVolume(float volume);
    void setChantVolume(float volume);
    int getCurrentIndex();
    void setChant(int resourceId);
    float getVolume();
    float getChantVolume();
    void setPremium(boolean premium);
    boolean updateTrackIds(int[] trackIds);
    void seekToIndex(int index);
}
