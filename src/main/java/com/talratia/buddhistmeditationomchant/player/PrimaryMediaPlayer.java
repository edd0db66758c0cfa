/*
 * Loops one raw resource gaplessly with two chained MediaPlayers, created in the constructor so
 * they can prepare before play() is called. play() starts the current player at once if it is
 * prepared; otherwise onPrepared starts it later. pause() only pauses, so the next play()
 * continues from the same position. Playback errors are logged and treated as handled. There is a
 * single track, so the track index is always 0 and setting it does nothing.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

class PrimaryMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, PlayerEngine {
    private static final String TAG = PrimaryMediaPlayer.class.getSimpleName();

    private Context context;
    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;
    private int resourceId;

    private float volume = 0.5f;
    /**
     * Cleared by play() and set again only by releaseBoth. pause() leaves it false.
     */
    private boolean idle = true;
    /**
     * Set by onPrepared, so play() knows whether it can start now or must wait.
     */
    private boolean prepared;

    PrimaryMediaPlayer(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        createPlayers();
    }

    private void releasePlayer(MediaPlayer player) {
        if (player != null)
            player.release();
    }

    private void setPlayerVolume(MediaPlayer player, float volume) {
        if (player != null) {
            try {
                player.setVolume(volume, volume);
            }catch (IllegalStateException e) {
                Log.d(TAG, "setVolume have thrown error");
            }
        }
    }

    private void pausePlayer(MediaPlayer player) {
        if (player != null && player.isPlaying())
            player.pause();
    }

    private void releaseBoth() {
        releasePlayer(currentPlayer);
        releasePlayer(nextPlayer);

        prepared = false;
        idle = true;
        currentPlayer = null;
        nextPlayer = null;
    }

    private void createPlayers() {
        // The next player is created first because the chained player links to it.
        nextPlayer = createPlayer();
        currentPlayer = createChainedPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = MediaPlayer.create(context, resourceId);
        player.setOnErrorListener(this);
        player.setVolume(volume, volume);
        return player;
    }

    // The returned player hands over to nextPlayer for gapless looping
    private MediaPlayer createChainedPlayer() {
        final MediaPlayer player = MediaPlayer.create(context, resourceId);
        player.setVolume(volume, volume);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setNextMediaPlayer(nextPlayer);
        player.setOnErrorListener(this);

        return player;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        setPlayerVolume(currentPlayer, volume);
        setPlayerVolume(nextPlayer, volume);
    }

    @Override
    public void play() {
        idle = false;

        // Example: a play() before preparation only clears idle, and onPrepared then starts the
        // player; a play() after preparation starts it here.
        if (prepared) {
            if (!currentPlayer.isPlaying())
                currentPlayer.start();
        }
    }

    @Override
    public void pause() {
        // The players are kept, so the position survives the pause and idle stays false.
        pausePlayer(nextPlayer);
        pausePlayer(currentPlayer);
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public int getTrackIndex() {
        return 0;
    }

    @Override
    public void setTrackIndex(int index) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished player is released, and the already chained next player takes over. It gets
        // the completion listener so the loop continues, and a new next player is linked behind
        // it.
        mp.release();

        currentPlayer = nextPlayer;
        currentPlayer.setOnCompletionListener(this);
        currentPlayer.setVolume(volume, volume);
        nextPlayer = createPlayer();
        currentPlayer.setNextMediaPlayer(nextPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, String.format("onError: what - %d  extra - %d", what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // completion listener for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // This is set for whichever player reports, but only the current player is started, and
        // only after play() has cleared idle.
        this.prepared = true;

        if (currentPlayer == mp && !idle) {
            if (!mp.isPlaying())
                mp.start();
        }
    }

    @Override
    public void release() {
        // releaseBoth also resets prepared and idle, and clearing context means no new players can
        // be made.
        releaseBoth();
        context = null;
    }
}
