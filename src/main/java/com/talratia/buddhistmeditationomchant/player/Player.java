/*
 * Basic playback contract: play, pause and volume, released through dispose.
 */
package com.talratia.buddhistmeditationomchant.player;

import com.talratia.applib.utils.Releasable;

/**
 * Player contract class
 */
interface Player extends Releasable {
    void play();
    void pause();
    void setVolume(float volume);
    float getVolume();
}
