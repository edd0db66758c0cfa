/*
 * Base class for the app's screens. It ties each activity to the shared BuddhistApp, passes that
 * app's billing manager and ads helper to the AppLibActivity superclass, and refreshes the screen
 * through ScreenUpdater on resume and whenever state is updated. The app field is set in onCreate
 * before super.onCreate runs, so the provide methods find it if the superclass calls them during
 * creation; onDestroy clears it.
 */
package com.talratia.buddhistmeditationomchant;

import android.content.Intent;
import android.os.Bundle;

import com.talratia.applib.billing.BillingManager;

public abstract class BaseActivity extends com.talratia.applib.ui.AppLibActivity implements BillingManager.Listener {
    protected BuddhistApp app;

    private BuddhistApp getBuddhistApp() {
        return (BuddhistApp) getApplication();
    }

    /**
     * The ad manager is attached from this billing callback, not from onCreate.
     */
    @Override
    public void onBillingReady() {
        attachAdManager();
    }

    @Override
    protected void onStateUpdated() {
        super.onStateUpdated();

        ScreenUpdater.update(this);
    }

    @Override
    protected com.talratia.applib.ui.ads.AdsHelper provideAdsHelper() {
        return app.getAdsHelper();
    }

    @Override
    protected BillingManager provideBilling() {
        return app.getBilling();
    }

    protected void attachAdManager() {
        app.getAdManager().attach(this);
    }

    @Override
    public void onPurchasesUpdated() {

    }

    protected boolean isAdFree() {
        return ActivityHelper.check(this);
    }

    /**
     * When the ad manager handles the result, the superclass never receives it. If a
     * NullPointerException comes from this lookup or call, such as after onDestroy has cleared
     * app, it is caught and the result goes to the superclass instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!app.getAdManager().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (NullPointerException e) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initComponents returns at once when the components already exist, so every activity can
        // call it safely. It must run before super.onCreate so that the app's components are
        // ready.
        app = getBuddhistApp();
        app.initComponents();

        super.onCreate(savedInstanceState);

        ActivityHelper.init(6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenUpdater.update(this);
    }
}
