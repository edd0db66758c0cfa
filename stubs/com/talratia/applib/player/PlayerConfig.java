package com.talratia.applib.player;

import com.talratia.applib.billing.BillingConfig;

/**
 * Stand-in for the maker's applib PlayerConfig (not served): what a PlayerHost needs to sell
 * premium.
 */
public interface PlayerConfig extends BillingConfig {
}
