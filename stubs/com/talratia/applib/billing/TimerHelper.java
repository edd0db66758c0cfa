package com.talratia.applib.billing;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.talratia.applib.player.PlayerHost;

/**
 * Stand-in for the maker's applib TimerHelper (not served): the observer a screen registers with a
 * PlayerHost; it hands every billing event on to the screen's listener.
 */
public class TimerHelper implements PlayerHost.PlayerHostListener {
    private final PlayerHost.PlayerHostListener listener;

    public TimerHelper(PlayerHost.PlayerHostListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProductPurchased(TransactionDetails details) {
        listener.onProductPurchased(details);
    }

    @Override
    public void onBillingError(String error) {
        listener.onBillingError(error);
    }

    @Override
    public void onPremiumUnlocked() {
        listener.onPremiumUnlocked();
    }
}
