package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;

/**
 * Plays only the first track id through PrimaryMediaPlayer, with an optional effect loop on
 * TrackPlayer. Note the method names: setRepeatMode picks the effect, setSpeed and getPitch handle
 * effect volume, and getSpeed returns the main volume.
 */
class PlayerDelegate implements PlaylistPlayer {
    private Context context;
    private PlayerEngine engine;

    private int resourceId;
    private int[] trackIds;
    private float fxVolume;
    private Player fxEngine;

    PlayerDelegate(Context context) {
        this.context = context;
    }

    private void startFx() {
        if (fxEngine != null){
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
        // Passing the current id again does nothing. 0 removes the effect without creating a new
        // one.
        if (this.resourceId != resourceId) {
            if (fxEngine != null) {
                fxEngine.release();
                fxEngine = null;
            }
            this.resourceId = resourceId;
            if (this.resourceId != 0) {
                fxEngine = new TrackPlayer(context, this.resourceId);
                fxEngine.setVolume(fxVolume);
            }
        }
    }

    @Override
    public void setShuffle(boolean shuffle) {

    }

    @Override
    public boolean updateTrackIds(int[] trackIds) {
        boolean needSetPlaylist = false;

        // trackIds must not be empty. A new engine is built when there is no list yet, the first
        // id changes, or more than one id is passed. Example: {5} then {5} reuses it; {5} then
        // {5,6} rebuilds.
        if (this.trackIds == null
                || this.trackIds[0] != trackIds[0]
                || 1 != trackIds.length) {
            if (engine != null) {
                engine.release();
            }
            this.trackIds = trackIds;
            // Only trackIds[0] is ever played.
            engine = new PrimaryMediaPlayer(context, trackIds[0]);
            needSetPlaylist = true;
        }

        return needSetPlaylist;
    }

    @Override
    public void play() {
        // updateTrackIds must run before play, pause, setVolume or the getters, because they all
        // use engine.
        engine.play();
        startFx();
    }

    @Override
    public void setSpeed(float fxVolume) {
        // Stored so getPitch can report it even when no effect player exists.
        this.fxVolume = fxVolume;
        if (fxEngine != null)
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
        return fxVolume;
    }

    @Override
    public boolean isShuffle() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return true;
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
