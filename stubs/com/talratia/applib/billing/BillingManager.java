package com.talratia.applib.billing;

/**
 * Stand-in for the maker's applib billing manager (not served). The store is absent here, so no
 * manager connects to it or reports to a Listener.
 */
public abstract class BillingManager {
    public interface Listener {
        void onBillingReady();

        void onPurchasesUpdated();
    }
}
