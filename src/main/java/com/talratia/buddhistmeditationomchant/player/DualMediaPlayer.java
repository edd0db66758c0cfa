/*
 * Loops one raw resource gaplessly with two chained MediaPlayers. The current player hands off to
 * the next through setNextMediaPlayer. On each completion, the next player becomes current and a
 * fresh next player is created and linked. play() creates both players and pause() releases both,
 * so resuming starts from the beginning. The idle flag makes repeated play or pause calls do
 * nothing, and the stored volume is applied to every player created.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.talratia.applib.utils.Releasable;

class DualMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Releasable,
        Player {
    private static final String TAG = DualMediaPlayer.class.getSimpleName();
    private Context context;
    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;
    private int resourceId;

    private float volume = 0.5f;
    /**
     * True while no players exist: at construction and after pause.
     */
    private boolean idle = true;

    public DualMediaPlayer(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    private void releasePlayer(MediaPlayer player) {
        if (player != null)
            player.release();
    }

    private void setPlayerVolume(MediaPlayer player, float volume) {
        if (player != null) {
            try {
                // setVolume throws IllegalStateException for a player in an invalid state; the
                // error is logged so a volume change never breaks playback.
                player.setVolume(volume, volume);
            }catch (IllegalStateException e) {
                Log.d(TAG, "setVolume have thrown error");
            }
        }
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = MediaPlayer.create(context, resourceId);
        player.setVolume(volume, volume);
        return player;
    }

    // The returned player hands over to nextPlayer for gapless looping
    private MediaPlayer createChainedPlayer() {
        final MediaPlayer player = MediaPlayer.create(context, resourceId);
        player.setVolume(volume, volume);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        // nextPlayer must already exist at this point, which is why play() creates it first.
        player.setNextMediaPlayer(nextPlayer);

        return player;
    }

    private void releaseNext() {
        releasePlayer(nextPlayer);
        nextPlayer = null;
    }

    private void releaseCurrent() {
        releasePlayer(currentPlayer);
        currentPlayer = null;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        setPlayerVolume(currentPlayer, volume);
        setPlayerVolume(nextPlayer, volume);
    }

    @Override
    public void play() {
        if (idle) {
            // The next player is created first because createChainedPlayer links the current
            // player to it.
            nextPlayer = createPlayer();
            currentPlayer = createChainedPlayer();
            idle = false;
        }
    }

    @Override
    public void pause() {
        if (!idle) {
            idle = true;
            releaseNext();
            releaseCurrent();
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example cycle: A plays with B chained. When A ends, A is released, B (already started by
        // the chain) becomes current, C is created, and B is linked to C.
        mp.release();

        currentPlayer = nextPlayer;
        // Only players made by createChainedPlayer start with a completion listener, so the
        // promoted player needs one here to keep the loop going.
        currentPlayer.setOnCompletionListener(this);
        currentPlayer.setVolume(volume, volume);
        nextPlayer = createPlayer();
        currentPlayer.setNextMediaPlayer(nextPlayer);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare callback from a stale player, or one arriving after pause, does not start
        // playback.
        if (currentPlayer == mp && !idle) {
            if (!mp.isPlaying())
                mp.start();
        }
    }

    @Override
    public void release() {
        // Each release helper also nulls its field. Clearing context means no new players can be
        // made after this.
        releaseCurrent();
        releaseNext();

        currentPlayer = null;
        nextPlayer = null;
        context = null;
    }
}
