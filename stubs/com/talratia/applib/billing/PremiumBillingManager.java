package com.talratia.applib.billing;

import com.talratia.applib.BasePreferences;

/**
 * Stand-in for the maker's applib billing manager for users who own premium (not served): there
 * is nothing left to buy.
 */
public class PremiumBillingManager extends BillingManager {
    public PremiumBillingManager(BillingConfig config, BasePreferences settings) {
    }
}
