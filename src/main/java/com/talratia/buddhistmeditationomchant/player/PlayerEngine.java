/*
 * A Player that can also set and report a track index.
 */
package com.talratia.buddhistmeditationomchant.player;

interface PlayerEngine extends Player {
    void setTrackIndex(int index);
    int getTrackIndex();
}
