package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Ad service stand-in for Google Mobile Ads' MobileAds (not served): initialising only notes it in
 * the log.
 */
public class MobileAds {
    /**
     * Only logs here, while the real SDK initializes itself.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
