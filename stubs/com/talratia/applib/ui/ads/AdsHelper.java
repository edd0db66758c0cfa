package com.talratia.applib.ui.ads;

import android.app.Activity;

/**
 * Ad stand-in for the maker's applib AdsHelper (not served).
 */
public interface AdsHelper {
    /**
     * Returns true when an interstitial ad was shown over the activity.
     */
    boolean showInterstitial(Activity activity);

    interface Config {
        String getInterstitialUnitId();

        int[] getRecommendedAppIcons();

        String[] getRecommendedAppsDomains();
    }
}
