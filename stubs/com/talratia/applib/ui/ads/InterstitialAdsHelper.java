package com.talratia.applib.ui.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Ad stand-in for the maker's applib InterstitialAdsHelper (not served): there is no ad network
 * here, so no interstitial is ever shown.
 */
public class InterstitialAdsHelper implements AdsHelper {
    public InterstitialAdsHelper(Context context, Config config) {
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        return false;
    }
}
