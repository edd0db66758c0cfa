package com.talratia.applib.billing;

/**
 * Stand-in for the maker's applib BillingConfig (not served): the store keys of the app.
 */
public interface BillingConfig {
    String getLicenseKey();

    String getBuyPremiumSku();
}
