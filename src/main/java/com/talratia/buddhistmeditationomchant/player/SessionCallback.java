/*
 * Forwards the media session's play, stop and skip commands to a PlaybackControl; other session
 * commands, such as pause, keep the base class's handling.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.support.v4.media.session.MediaSessionCompat;

class SessionCallback extends MediaSessionCompat.Callback {

    private final PlayerContracts.PlaybackControl control;

    SessionCallback(PlayerContracts.PlaybackControl control) {
        this.control = control;
    }

    @Override
    public void onPlay() {
        control.play();
    }

    @Override
    public void onSkipToNext() {
        this.control.skipToNext();
    }

    @Override
    public void onSkipToPrevious() {
        this.control.skipToPrevious();
    }

    @Override
    public void onStop() {
        this.control.stop();
    }

}
