/*
 * Holds one shared PlaybackListener whose four callbacks do nothing, returned by getNoOpCallbacks
 * wherever a non-null listener is required.
 */
package com.talratia.buddhistmeditationomchant.player;

import com.talratia.buddhistmeditationomchant.a.Track;

class EmptyCallbacks {
    private static final PlayerContracts.PlaybackListener noOpCallbacks = new PlayerContracts.PlaybackListener() {
        @Override
        public void onPositionChanged(long delta) {/* stub */}
        @Override
        public void onPlay() {/* stub */}
        @Override
        public void onStop() {/* stub */}
        @Override
        public void onTrackChanged(Track track) {/* stub */}
    };
    static PlayerContracts.PlaybackListener getNoOpCallbacks() {
        return noOpCallbacks;
    }
};
