/*
 * The engine comes from updateTrackIds and the chant player from setChant, and both are replaced
 * only when their inputs change. play() starts the engine and then the chant, and pause() stops
 * them in the reverse order. Calls that reach the engine throw NullPointerException until
 * updateTrackIds has run. release() frees both players and clears the references.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;

/**
 * Plays a PlaylistSoundPlayer over all track ids, plus an optional chant loop on DualMediaPlayer.
 * setPremium turns the chant on or off.
 */
class PlayerController implements PlaylistPlayer {
    private Context context;
    /**
     * Handed to each new PlaylistSoundPlayer that updateTrackIds creates.
     */
    private final PlaylistSoundPlayer.IndexListener listener;
    private PlayerEngine engine;

    private boolean premium;
    /**
     * 0 means no chant. It starts at 0, so an initial setChant(0) creates nothing.
     */
    private int resourceId;
    private Player chantEngine;
    private int[] trackIds;

    PlayerController(Context context, PlaylistSoundPlayer.IndexListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void startChant() {
        // The chant starts only when enabled, but stopChant pauses it regardless.
        if (chantEngine != null  && premium){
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
        // Passing the current id again does nothing. The old chant player is released before the
        // field is replaced.
        if (this.resourceId != resourceId) {
            if (chantEngine != null) {
                chantEngine.release();
                chantEngine = null;
            }
            this.resourceId = resourceId;
            if (this.resourceId != 0) {
                chantEngine = new DualMediaPlayer(context, this.resourceId);
            }
        }
    }

    @Override
    public void setPremium(boolean premium) {
        // Takes effect on the next play(); it does not start or stop the chant now.
        this.premium = premium;
    }

    @Override
    public boolean updateTrackIds(int[] trackIds) {
        boolean needSetPlaylist = false;

        // Example: [5,6,7] followed by [5,8,9] keeps the engine, because the first id and the
        // length match; [5,6] rebuilds it. The array must be non-empty, because element 0 is read.
        if (this.trackIds == null
                || this.trackIds[0] != trackIds[0]
                || this.trackIds.length != trackIds.length) {

            // The old engine is released before it is replaced, so two engines never play at once.
            if (engine != null)
                engine.release();
            this.trackIds = trackIds;
            PlaylistSoundPlayer playlistSoundPlayer = new PlaylistSoundPlayer(context, trackIds);
            playlistSoundPlayer.setListener(listener);
            engine = playlistSoundPlayer;
            needSetPlaylist = true;
        }

        // True only when a new engine was built.
        return needSetPlaylist;
    }

    @Override
    public void play() {
        // The engine must exist, which means updateTrackIds has run.
        engine.play();
        startChant();
    }

    @Override
    public void setChantVolume(float volume) {
        // Needs a chant player, created by setChant with a non-zero id. getChantVolume needs it
        // too.
        chantEngine.setVolume(volume);
    }

    @Override
    public void seekToIndex(int id) {
        engine.setTrackIndex(id);
    }

    @Override
    public void pause() {
        stopChant();
        engine.pause();
    }

    @Override
    public int getCurrentIndex() {
        return engine.getTrackIndex();
    }

    @Override
    public float getVolume() {
        return engine.getVolume();
    }

    @Override
    public float getChantVolume() {
        return chantEngine.getVolume();
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public boolean isSoundEnabled() {
        // Reports the same flag as isPremium.
        return premium;
    }

    @Override
    public void release() {
        if (engine != null)
            engine.release();
        if (chantEngine != null)
            chantEngine.release();
        // After this, any call that reaches the engine or the chant throws NullPointerException.
        context = null;
        engine = null;
        chantEngine = null;
    }
}
