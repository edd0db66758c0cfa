/*
 * Rations interstitials across navigation: a shared static counter rises on every check, and only
 * each interval-th check asks the screen's AdsHelper.
 */
package com.talratia.buddhistmeditationomchant;

/**
 * Counts navigation checks; every n-th one asks the screen's AdsHelper for an interstitial.
 */
class ActivityHelper {
    private static int interval = 1;
    private static int checks;

    static void init(int n) {
        interval = n;
    }

    /**
     * Returns true when an interstitial was shown, so the caller skips its navigation.
     */
    static boolean check(BaseActivity activity) {
        // With interval 3, checks 1 and 2 return false at once and check 3 asks for the ad. The
        // counter rises even when the ad declines. Interval must be positive, since 0 makes the
        // modulo throw ArithmeticException.
        return ++checks % interval == 0 && activity.provideAdsHelper().showInterstitial(activity);
    }
}
