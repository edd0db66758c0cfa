/*
 * Turns a count of seconds into an h:mm:ss string.
 */
package com.talratia.buddhistmeditationomchant.utils;

import java.util.Locale;

/**
 * Formats a remaining time given in seconds, e.g. 3725 gives "1:02:05".
 */
public class TimeFormatter {
    public static String format(long seconds) {
        // Hours are not wrapped at 24. For 90000: 90000 / 3600 is 25 hours and 1500 minutes mod 60
        // is 0, giving "25:00:00".
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
