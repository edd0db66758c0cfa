/*
 * Picks and builds the concrete ads helper, billing manager and player host from a premium or
 * ad-free flag, handing each one the shared Context and ConfigProvider. The factory keeps no other
 * state, so every create call returns a new object.
 */
package com.talratia.buddhistmeditationomchant;

import android.content.Context;

import com.talratia.applib.BasePreferences;
import com.talratia.applib.billing.PremiumBillingManager;
import com.talratia.applib.billing.StoreBillingManager;
import com.talratia.applib.player.PlayerConfig;
import com.talratia.applib.player.PlayerHost;
import com.talratia.applib.ui.ads.InterstitialAdsHelper;
import com.talratia.applib.ui.ads.NoAdsHelper;

public class ServiceFactory {
    /**
     * Merges the ads, billing and player config interfaces, so one object such as
     * AppConfigProvider can serve all three.
     */
    public interface ConfigProvider extends com.talratia.applib.ui.ads.AdsHelper.Config, com.talratia.applib.billing.BillingConfig, PlayerConfig {

    }

    private Context context;
    private final ConfigProvider config;

    ServiceFactory(Context context, ConfigProvider config) {
        this.context = context;
        this.config = config;
    }

    com.talratia.applib.ui.ads.AdsHelper createAdsHelper(boolean adFree) {
        return adFree ? new NoAdsHelper() : new InterstitialAdsHelper(context, config);
    }

    /**
     * Premium settings get PremiumBillingManager and all others get StoreBillingManager. The
     * choice is made only at creation, so a later change in premium status needs a new call.
     */
    com.talratia.applib.billing.BillingManager createBilling(BasePreferences settings) {
        return settings.isPremium() ? new PremiumBillingManager(config, settings) : new StoreBillingManager(config, settings);
    }

    /**
     * true yields SimplePlayerHost and false yields DefaultPlayerHost.
     */
    PlayerHost createAdManager(BasePreferences settings, boolean adFree) {
        return adFree ? new com.talratia.applib.player.SimplePlayerHost(context, config, settings)
                : new com.talratia.applib.player.DefaultPlayerHost(context, config, settings);
    }
}
