/*
 * Plays a list of raw resources without gaps using two MediaPlayers: the current one is chained to
 * the next through setNextMediaPlayer. Each completion promotes the next player, advances the
 * index with wrap-around and builds a new next player. Players exist only while not paused: play()
 * creates them and pause() releases them, so resuming starts the current track from its beginning.
 * Index changes from completion, and from onPrepared when it starts the current player, go to an
 * IndexListener that defaults to DefaultIndexListener.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

class PlaylistSoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, PlayerEngine {

    private static final String TAG = PlaylistSoundPlayer.class.getSimpleName();
    private Context context;
    /**
     * Applied to every new player and re-applied to the promoted player on completion.
     */
    private float volume = 0.5f;

    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;

    /**
     * Starts true, so no players exist until the first play().
     */
    private boolean paused = true;

    /**
     * Never null: setListener swaps a null for the default listener.
     */
    private IndexListener listener = createDefaultListener();

    private int[] trackIds;
    /**
     * Kept within the track range by advanceIndex's wrap-around and setTrackIndex's bounds checks.
     */
    private int currentIndex = 0;


    interface IndexListener {
        void onIndexChanged(int index);
    }


    PlaylistSoundPlayer(Context context, int[] tracks) {
        this.context = context;
        this.trackIds = tracks;
    }

    private void releasePlayer(MediaPlayer player) {
        if (null != player) player.release();
    }

    /**
     * Logs and swallows IllegalStateException, so a player in a bad state doesn't stop the volume
     * change on the other one.
     */
    private void setPlayerVolume(MediaPlayer player, float volume) {
        if (null != player) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                Log.d(TAG, "setVolume have thrown error");
            }
        }
    }

    static void notifyIndex(int index) {
        // do nothing
    }

    private void releasePlayers() {
        releasePlayer(currentPlayer);
        releasePlayer(nextPlayer);
        currentPlayer = null;
        nextPlayer = null;
    }

    /**
     * The next player is created first because the current one links to it through
     * setNextMediaPlayer when it is built.
     */
    private void initPlayers() {
        nextPlayer = createNextPlayer();
        currentPlayer = createCurrentPlayer();
    }

    private MediaPlayer createNextPlayer() {
        int resId = getNextTrackId();
        MediaPlayer result = MediaPlayer.create(context, resId);
        result.setOnErrorListener(this);
        result.setVolume(volume, volume);
        return result;
    }

    private int getNextTrackId() {
        int nextIndex = computeNextIndex();
        return trackIds[nextIndex];
    }

    /**
     * Wraps to 0 after the last track: with 3 tracks, index 2 gives 0, and with one track the next
     * is the same track.
     */
    private int computeNextIndex() {
        int result = currentIndex + 1;
        if (result == trackIds.length) result = 0;
        return result;
    }

    private MediaPlayer createCurrentPlayer() {
        MediaPlayer result = MediaPlayer.create(context, trackIds[currentIndex]);
        result.setVolume(volume, volume);
        result.setOnPreparedListener(this);
        result.setOnCompletionListener(this);
        result.setNextMediaPlayer(nextPlayer);
        result.setOnErrorListener(this);
        return result;
    }

    private void advanceIndex() {
        currentIndex++;
        if (currentIndex == trackIds.length) {
            currentIndex = 0;
        }
    }

    private IndexListener createDefaultListener() {
        return DefaultIndexListener.getInstance();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        setPlayerVolume(currentPlayer, this.volume);
        setPlayerVolume(nextPlayer, this.volume);
    }

    @Override
    public void setTrackIndex(int index) {
        // The same index leaves the players untouched. Negative or too-large indexes throw. A
        // valid new index releases both players and, unless paused, rebuilds them.
        if (this.currentIndex != index) {
            if (index < 0) {
                throw new IndexOutOfBoundsException("parameter currentItem");
            } else if (trackIds.length <= index) {
                throw new IndexOutOfBoundsException("parameter currentItem");
            } else if (trackIds.length < index) {
                this.currentIndex = 0;
            } else {
                this.currentIndex = index;
            }
            releasePlayers();
            // While paused, play() builds the players later at the new index.
            if (! paused) initPlayers();
        }
    }

    void setListener(IndexListener listener) {
        if (null == listener) {
            this.listener = createDefaultListener();
        } else {
            this.listener = listener;
        }
    }

    @Override
    public void play() {

        // Only a paused player builds new players; calling play() again while playing leaves them
        // alone.
        if (paused) {
            initPlayers();
        }

        paused = false;

    }

    @Override
    public void pause() {

        if (! paused) {
            paused = true;
            releasePlayer(nextPlayer);
            releasePlayer(currentPlayer);
            nextPlayer = null;
            currentPlayer = null;
        }

    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public int getTrackIndex() {
        return currentIndex;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        mp.release();

        advanceIndex();

        listener.onIndexChanged(currentIndex);


        currentPlayer = nextPlayer;
        // The completion listener must be set again on the promoted player, since createNextPlayer
        // gives it only an error listener.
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

        if ((currentPlayer == player) && (! paused) && (! player.isPlaying())) {
            player.start();
            listener.onIndexChanged(currentIndex);
        }

    }

    @Override
    public void dispose() {
        releasePlayers();
        context = null;
        trackIds = null;
    }
}
