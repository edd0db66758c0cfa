package com.talratia.buddhistmeditationomchant.player;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Forwards each session callback straight to one PlaybackControl method. It keeps no state of its
 * own.
 */
class SessionCallback extends MediaSessionCompat.a {

    private final PlayerContracts.PlaybackControl control;

    SessionCallback(PlayerContracts.PlaybackControl control) {
        this.control = control;
    }

    @Override
    public void b() {
        control.play();
    }

    @Override
    public void d() {
        this.control.pause();
    }

    @Override
    public void e() {
        this.control.stop();
    }

    @Override
    public void h() {
        this.control.release();
    }

}
