package com.talratia.applib.ui.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's applib NoAdsHelper (not served): the helper of an ad-free app.
 */
public class NoAdsHelper implements AdsHelper {
    @Override
    public boolean showInterstitial(Activity activity) {
        return false;
    }
}
