package com.talratia.applib.billing;

import com.talratia.applib.BasePreferences;

/**
 * Stand-in for the maker's applib store billing manager (not served), built for users without
 * premium. The store is absent: it sells nothing.
 */
public class StoreBillingManager extends BillingManager {
    public StoreBillingManager(BillingConfig config, BasePreferences settings) {
    }
}
