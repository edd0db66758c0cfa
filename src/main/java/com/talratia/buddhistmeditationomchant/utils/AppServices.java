/*
 * One interface through which callers reach the shared preferences, the track and sound
 * repositories, and the cover image cache.
 */
package com.talratia.buddhistmeditationomchant.utils;

import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.SoundRepository;
import com.talratia.buddhistmeditationomchant.a.TrackRepository;

/**
 * The app-wide services that presenters take from BuddhistApp.
 */
public interface AppServices {
    AppPreferences getPreferences();

    TrackRepository getTracks();

    SoundRepository getSounds();

    ImageCache getCoverLoader();
}
