package com.talratia.applib.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.talratia.applib.BasePreferences;
import com.talratia.applib.billing.TimerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing stand-in for the maker's applib PlayerHost (not served). It is the billing library's
 * handler: the store is absent, so only a caller of onProductPurchased (a test, in the store's
 * place) reports a purchase; that stores the premium flag and tells every registered observer.
 */
public abstract class PlayerHost implements BillingProcessor.IBillingHandler {
    private final BasePreferences settings;
    private final List<TimerHelper> observers = new ArrayList<>();

    protected PlayerHost(Context context, PlayerConfig config, BasePreferences settings) {
        this.settings = settings;
    }

    /**
     * Offers premium to the user of the given screen.
     */
    public abstract void attach(Activity activity);

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addObserver(TimerHelper observer) {
        observers.add(observer);
    }

    public void removeObserver(TimerHelper observer) {
        observers.remove(observer);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        settings.setPremium(true);
        for (TimerHelper observer : new ArrayList<>(observers)) {
            observer.onProductPurchased(details);
            observer.onPremiumUnlocked();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        for (TimerHelper observer : new ArrayList<>(observers)) {
            observer.onBillingError("billing error " + errorCode);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    public interface PlayerHostListener {
        void onProductPurchased(TransactionDetails details);

        void onBillingError(String error);

        void onPremiumUnlocked();
    }
}
