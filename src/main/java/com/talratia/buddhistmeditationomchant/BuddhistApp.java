/*
 * Application object that owns the app-wide preferences, track and sound repositories, billing
 * manager, player host, ads helper and cover image cache, and serves them through AppServices and
 * its getters. initComponents builds everything once, whether it is reached from onCreate here or
 * from BaseActivity. createConfigProvider and the protected id, placeholder and ads-flag methods
 * are hooks a subclass can override to change what gets built.
 */
package com.talratia.buddhistmeditationomchant;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.talratia.applib.billing.BillingManager;
import com.talratia.applib.player.PlayerHost;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.SoundRepository;
import com.talratia.buddhistmeditationomchant.a.TrackRepository;
import com.talratia.buddhistmeditationomchant.utils.AppServices;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;

public class BuddhistApp extends Application implements AppServices {
    private AppPreferences preferences;
    private BillingManager billing;
    private PlayerHost adManager;
    private com.talratia.applib.ui.ads.AdsHelper adsHelper;
    private TrackRepository tracks;
    private SoundRepository sounds;
    private ImageCache coverLoader;

    /**
     * The Mobile Ads SDK is initialized only for non-premium users, using the banner unit id
     * string resource.
     */
    private void initAds() {
        if (!preferences.isPremium()) {
            MobileAds.initialize(this, getString(getBannerUnitId()));
        }
    }

    public void initComponents() {
        // A non-null preferences field marks the components as already built.
        if (preferences != null) return;

        preferences = new AppPreferences(this);

        tracks = TrackRepository.getInstance(getResources());
        sounds = SoundRepository.getInstance(getResources());

        initServices();
    }

    /**
     * Reads preferences, so initComponents must have created them first. A second call rebuilds
     * billing, the player host, the ads helper and the cover cache from the current premium state,
     * and leaves the repositories as they are.
     */
    public void initServices() {
        ServiceFactory factory = new ServiceFactory(this, createConfigProvider());
        billing = factory.createBilling(preferences);
        // isAdsEnabled returns false here, and ServiceFactory reads that value as its adFree flag,
        // so this class builds a DefaultPlayerHost.
        adManager = factory.createAdManager(preferences, isAdsEnabled());
        // A premium user gets NoAdsHelper, and any other user gets InterstitialAdsHelper.
        adsHelper = factory.createAdsHelper(preferences.isPremium());
        coverLoader = new ImageCache(getResources(), getCoverPlaceholder());

        initAds();
    }

    @Override
    public AppPreferences getPreferences() {
        return preferences;
    }

    public PlayerHost getAdManager() {
        return adManager;
    }

    @Override
    public TrackRepository getTracks() {
        return tracks;
    }

    @Override
    public SoundRepository getSounds() {
        return sounds;
    }

    @Override
    public ImageCache getCoverLoader() {
        return coverLoader;
    }

    public BillingManager getBilling() {
        return billing;
    }

    public com.talratia.applib.ui.ads.AdsHelper getAdsHelper() {
        return adsHelper;
    }

    protected ServiceFactory.ConfigProvider createConfigProvider() {
        return new AppConfigProvider(this);
    }

    protected int getBannerUnitId() {
        return R.string.banner_unit_id;
    }

    public int getAnalyticsTrackingId() {
        return R.string.analytics_tracking_id;
    }

    protected int getCoverPlaceholder() {
        return R.drawable.notification_cover_placeholder;
    }

    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initComponents();
    }
}
