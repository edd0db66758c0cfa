/*
 * Stores the two timer kinds in different formats. The list timer is kept as separate hour and
 * minute ints; each chant mode's timer is one long of total seconds under a key built from the
 * mode number. Both loaders default to five minutes when nothing is stored.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.SharedPreferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class DurationStorage {
    static Duration loadListDuration(SharedPreferences preferences) {
        int hours = preferences.getInt("list_duration_hour", 0);
        int minutes = preferences.getInt("list_duration_minute", 5);

        return new Duration(hours, minutes);
    }

    static Duration loadChantDuration(SharedPreferences preferences, int mode) {
        // Stored as a total number of seconds
        long duration = preferences.getLong(chantDurationKey(mode), TimeUnit.MINUTES.toSeconds(5));

        // Example for 3725 s: hours = 3725 / 3600 = 1, minutes = 62 % 60 = 2, and remainder = 3725
        // − 3720 = 5. The remainder is computed from the hours and minutes actually kept, so it
        // takes in whatever the modulo steps dropped.
        int hours = (int) ((duration / 3600) % 25);
        int minutes = (int) ((duration / 60) % 60);
        long remainder = duration - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes));

        return new Duration(hours, minutes, (int) remainder);
    }

    private static String chantDurationKey(int mode) {
        // The key is formatted with the default locale, and the same mode number must be used on
        // save and on load for the value to be found.
        return String.format(Locale.getDefault(), "song_duration_hour_%d", mode);
    }

    static void saveChantDuration(SharedPreferences preferences, int mode, Duration duration) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(chantDurationKey(mode), duration.toSeconds());
        editor.apply();
    }

    static void saveListDuration(SharedPreferences preferences, Duration duration) {
        SharedPreferences.Editor editor = preferences.edit();
        // Seconds are not written, so a list duration always loads back with zero seconds.
        editor.putInt("list_duration_hour", duration.getHours());
        editor.putInt("list_duration_minute", duration.getMinutes());
        editor.apply();
    }
}
