package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;

/**
 * Plays a PlaylistSoundPlayer over all track ids, plus an optional effect loop on DualMediaPlayer.
 * setShuffle turns the effect on or off.
 */
class PlayerController implements PlaylistPlayer {
    private Context context;
    private final PlaylistSoundPlayer.IndexListener listener;
    private PlayerEngine engine;

    private boolean fxEnabled;
    private int resourceId;
    private Player fxEngine;
    private int[] trackIds;

    PlayerController(Context context, PlaylistSoundPlayer.IndexListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void startFx() {
        // The effect starts only when enabled, but stopFx pauses it regardless.
        if (fxEngine != null  && fxEnabled){
            fxEngine.play();
        }
    }

    private void stopFx() {
        if (fxEngine != null){
            fxEngine.pause();
        }
    }

    @Override
    public void setVolume(float volume) {
        engine.setVolume(volume);
    }

    @Override
    public void setRepeatMode(int resourceId) {
        if (this.resourceId != resourceId) {
            if (fxEngine != null) {
                fxEngine.release();
                fxEngine = null;
            }
            this.resourceId = resourceId;
            if (this.resourceId != 0) {
                fxEngine = new DualMediaPlayer(context, this.resourceId);
            }
        }
    }

    @Override
    public void setShuffle(boolean active) {
        // Takes effect on the next play(); it does not start or stop the effect now.
        fxEnabled = active;
    }

    @Override
    public boolean updateTrackIds(int[] trackIds) {
        boolean needSetPlaylist = false;

        // trackIds must not be empty. The player is rebuilt only when the first id or the length
        // changes. Example: {1,2,3} then {1,4,3} keeps the old player.
        if (this.trackIds == null
                || this.trackIds[0] != trackIds[0]
                || this.trackIds.length != trackIds.length) {

            if (engine != null)
                engine.release();
            this.trackIds = trackIds;
            PlaylistSoundPlayer playlistSoundPlayer = new PlaylistSoundPlayer(context, trackIds);
            // Each new player gets the index listener, since the old player is discarded.
            playlistSoundPlayer.setListener(listener);
            engine = playlistSoundPlayer;
            needSetPlaylist = true;
        }

        return needSetPlaylist;
    }

    @Override
    public void play() {
        engine.play();
        startFx();
    }

    @Override
    public void setSpeed(float fxVolume) {
        // Needs an effect player, created by setRepeatMode with a non-zero id. getPitch needs it
        // too.
        fxEngine.setVolume(fxVolume);
    }

    @Override
    public void seekToIndex(int id) {
        engine.setResource(id);
    }

    @Override
    public void pause() {
        stopFx();
        engine.pause();
    }

    @Override
    public int getCurrentIndex() {
        return engine.getTrackIndex();
    }

    @Override
    public float getSpeed() {
        return engine.getVolume();
    }

    @Override
    public float getPitch() {
        return fxEngine.getVolume();
    }

    @Override
    public boolean isShuffle() {
        return fxEnabled;
    }

    @Override
    public boolean isPlaying() {
        return fxEnabled;
    }

    @Override
    public void release() {
        if (engine != null)
            engine.release();
        if (fxEngine != null)
            fxEngine.release();
        context = null;
        engine = null;
        fxEngine = null;
    }
}
