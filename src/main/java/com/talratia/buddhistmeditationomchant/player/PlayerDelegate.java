/*
 * Has the same PlaylistPlayer contract as PlayerController, but the premium flag is ignored:
 * isPremium and isSoundEnabled are always true, and a chant plays whenever one is set. The chant
 * volume is stored and applied to each new chant player. The engine is always a PrimaryMediaPlayer
 * built from the first track id, so seeking has no effect and the index is always 0.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;

/**
 * Plays only the first track id through PrimaryMediaPlayer, with an optional chant loop on
 * TrackPlayer.
 */
class PlayerDelegate implements PlaylistPlayer {
    private Context context;
    private PlayerEngine engine;

    private int resourceId;
    private int[] trackIds;
    /**
     * Defaults to 0.0f, so a chant created before any setChantVolume call gets volume 0.
     */
    private float chantVolume;
    private Player chantEngine;

    PlayerDelegate(Context context) {
        this.context = context;
    }

    private void startChant() {
        if (chantEngine != null){
            chantEngine.play();
        }
    }

    private void stopChant() {
        if (chantEngine != null){
            chantEngine.pause();
        }
    }

    @Override
    public void setVolume(float volume) {
        engine.setVolume(volume);
    }

    @Override
    public void setChant(int resourceId) {
        // Passing the current id again does nothing. 0 removes the chant without creating a new
        // one.
        if (this.resourceId != resourceId) {
            if (chantEngine != null) {
                chantEngine.release();
                chantEngine = null;
            }
            this.resourceId = resourceId;
            if (this.resourceId != 0) {
                chantEngine = new TrackPlayer(context, this.resourceId);
                // A replacement chant keeps the last requested volume.
                chantEngine.setVolume(chantVolume);
            }
        }
    }

    @Override
    public void setPremium(boolean premium) {

    }

    @Override
    public boolean updateTrackIds(int[] trackIds) {
        boolean needSetPlaylist = false;

        // Example: [4] followed by [4] keeps the engine; [4,5] makes 1 != length true and rebuilds
        // the engine on every call. The array must be non-empty.
        if (this.trackIds == null
                || this.trackIds[0] != trackIds[0]
                || 1 != trackIds.length) {
            if (engine != null) {
                engine.release();
            }
            this.trackIds = trackIds;
            // Only the first id is used; any other ids are ignored.
            engine = new PrimaryMediaPlayer(context, trackIds[0]);
            needSetPlaylist = true;
        }

        return needSetPlaylist;
    }

    @Override
    public void play() {
        engine.play();
        startChant();
    }

    @Override
    public void setChantVolume(float chantVolume) {
        // Stored so getChantVolume can report it even when no chant player exists.
        this.chantVolume = chantVolume;
        if (chantEngine != null)
            chantEngine.setVolume(chantVolume);
    }

    @Override
    public void seekToIndex(int id) {
        // PrimaryMediaPlayer.setTrackIndex is empty, so this call has no effect.
        engine.setTrackIndex(id);
    }

    @Override
    public void pause() {
        stopChant();
        engine.pause();
    }

    @Override
    public int getCurrentIndex() {
        // Always 0, because PrimaryMediaPlayer.getTrackIndex returns a constant.
        return engine.getTrackIndex();
    }

    @Override
    public float getVolume() {
        return engine.getVolume();
    }

    @Override
    public float getChantVolume() {
        return chantVolume;
    }

    @Override
    public boolean isPremium() {
        return true;
    }

    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public void release() {
        if (engine != null)
            engine.release();
        if (chantEngine != null)
            chantEngine.release();
        context = null;
        engine = null;
        chantEngine = null;
    }
}
