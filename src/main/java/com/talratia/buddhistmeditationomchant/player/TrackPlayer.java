/*
 * Loops one raw resource without gaps. Two MediaPlayers for the same resource are chained with
 * setNextMediaPlayer, and each completion releases the finished one, promotes the next and chains
 * a fresh copy. The players are created in the constructor, so play() can start at once, and
 * pause() only pauses them, keeping the position for the next play().
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

class TrackPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Player {

    private static final String TAG = TrackPlayer.class.getSimpleName();
    private Context context;
    private int resId;
    private float volume = 0.5f;

    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;

    /**
     * Cleared by play(); onPrepared starts the current player only after that.
     */
    private boolean paused = true;

    TrackPlayer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        initPlayers();
    }

    private void releasePlayer(MediaPlayer player) {
        if (null != player) player.release();
    }

    private void setPlayerVolume(MediaPlayer player, float volume) {
        if (null != player) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                Log.d(TAG, "setVolume have thrown error");
            }
        }
    }

    private void pausePlayer(MediaPlayer player) {
        if (null != player) {
            if (player.isPlaying()) player.pause();
        }
    }

    private void releasePlayers() {

        releasePlayer(currentPlayer);
        releasePlayer(nextPlayer);

        currentPlayer = null;
        nextPlayer = null;

    }

    /**
     * The next player is built before the current one, because the current one links to it when
     * created.
     */
    private void initPlayers() {
        nextPlayer = createNextPlayer();
        currentPlayer = createCurrentPlayer();
    }

    private MediaPlayer createNextPlayer() {
        MediaPlayer result = MediaPlayer.create(context, resId);
        result.setOnErrorListener(this);
        result.setVolume(volume, volume);
        return result;
    }


    private MediaPlayer createCurrentPlayer() {
        MediaPlayer result = MediaPlayer.create(context, resId);
        result.setVolume(volume, volume);
        result.setOnPreparedListener(this);
        result.setOnCompletionListener(this);
        result.setNextMediaPlayer(nextPlayer);
        result.setOnErrorListener(this);
        return result;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        setPlayerVolume(currentPlayer, this.volume);
        setPlayerVolume(nextPlayer, this.volume);
    }

    @Override
    public void play() {
        paused = false;
        if (! currentPlayer.isPlaying()) currentPlayer.start();
    }

    @Override
    public void pause() {
        pausePlayer(nextPlayer);
        pausePlayer(currentPlayer);
    }

    @Override
    public float getVolume() {
        return volume;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        mp.release();

        currentPlayer = nextPlayer;
        currentPlayer.setOnCompletionListener(this);
        currentPlayer.setVolume(this.volume, this.volume);
        nextPlayer = createNextPlayer();
        currentPlayer.setNextMediaPlayer(nextPlayer);

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, String.format("onError: what - %d  extra - %d", what, extra));
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {

        if ((currentPlayer == player) && (! paused) && (! player.isPlaying())) player.start();

    }

    @Override
    public void dispose() {
        releasePlayers();
        context = null;
    }
}
