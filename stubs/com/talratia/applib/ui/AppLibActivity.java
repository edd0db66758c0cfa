package com.talratia.applib.ui;

import android.support.v7.app.AppCompatActivity;

import com.talratia.applib.billing.BillingManager;
import com.talratia.applib.ui.ads.AdsHelper;

/**
 * Stand-in for the maker's applib base screen (not served): an AppCompatActivity whose subclass
 * supplies its ads helper and billing manager and refreshes itself when the ad state changes.
 */
public abstract class AppLibActivity extends AppCompatActivity {
    protected abstract AdsHelper provideAdsHelper();

    protected abstract BillingManager provideBilling();

    protected void onStateUpdated() {
    }

    protected void updateAdVisibility() {
        onStateUpdated();
    }
}
