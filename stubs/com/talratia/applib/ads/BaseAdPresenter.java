package com.talratia.applib.ads;

import com.google.android.gms.ads.AdView;

/**
 * Ad stand-in for the maker's applib BaseAdPresenter (not served): there is no ad network here,
 * so a banner is left as the plain view it is.
 */
public class BaseAdPresenter {
    public static void loadAd(AdView adView) {
    }
}
