/*
 * A single shared IndexListener used as the fallback listener; each index change is passed to
 * PlaylistSoundPlayer.notifyIndex, whose body is empty.
 */
package com.talratia.buddhistmeditationomchant.player;

final class DefaultIndexListener implements PlaylistSoundPlayer.IndexListener {

    private final static DefaultIndexListener INSTANCE = new DefaultIndexListener();

    private DefaultIndexListener() {

    }

    public static PlaylistSoundPlayer.IndexListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onIndexChanged(int index) {
        PlaylistSoundPlayer.notifyIndex(index);
    }
}
