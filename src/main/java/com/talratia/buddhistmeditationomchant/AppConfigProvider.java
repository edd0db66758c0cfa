/*
 * Supplies the ad unit id, billing product id, license key and recommended-app settings that
 * ServiceFactory passes to the ads, billing and player objects it builds. The string values are
 * read from resources once, in the constructor, and the getters return those stored values. The
 * icon array is a static constant that every instance shares.
 */
package com.talratia.buddhistmeditationomchant;

import android.content.Context;

class AppConfigProvider implements ServiceFactory.ConfigProvider {
    /**
     * Every call to getRecommendedAppIcons returns this same array object, so a caller that writes
     * into it changes it for all instances.
     */
    private static final int[] recommendedAppIcons = new int[] {R.drawable.ic_recommended_app_1, R.drawable.ic_recommended_app_2};

    private final String interstitialUnitId;
    private final String buyPremiumSku;
    private final String licenseKey;
    private final String[] recommendedAppsDomains;

    /**
     * The context's resources must define all four entries, because getString and getStringArray
     * throw Resources.NotFoundException when an id is missing.
     */
    AppConfigProvider(Context context) {
        interstitialUnitId = context.getString(R.string.interstitial_unit_id);
        buyPremiumSku = context.getString(R.string.buy_premium_sku);
        licenseKey = context.getString(R.string.license_key);
        recommendedAppsDomains = context.getResources().getStringArray(R.array.recommended_apps_domains);
    }

    @Override
    public String getInterstitialUnitId() {
        return interstitialUnitId;
    }

    @Override
    public int[] getRecommendedAppIcons() {
        return recommendedAppIcons;
    }

    @Override
    public String[] getRecommendedAppsDomains() {
        return recommendedAppsDomains;
    }

    @Override
    public String getLicenseKey() {
        return licenseKey;
    }

    @Override
    public String getBuyPremiumSku() {
        return buyPremiumSku;
    }
}
