/*
 * Sends analytics events to the Android log under the Analytics tag, with an optional integer
 * after the event's name.
 */
package com.talratia.buddhistmeditationomchant.utils.analytics;

import android.content.Context;
import android.util.Log;

/**
 * No analytics SDK is served, so each event is written to the Android log.
 */
public class AnalyticsService {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, AnalyticsEvent event) {
        Log.i(TAG, event.name());
    }

    /**
     * The value follows a space, so LIST_PLAY with 3 logs "LIST_PLAY 3".
     */
    public static void logEvent(Context context, AnalyticsEvent event, int value) {
        Log.i(TAG, event.name() + " " + value);
    }
}
