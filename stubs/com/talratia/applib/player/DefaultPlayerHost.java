package com.talratia.applib.player;

import android.app.Activity;
import android.content.Context;

import com.anjlab.android.iab.v3.Constants;
import com.talratia.applib.BasePreferences;

/**
 * Billing stand-in for the maker's applib DefaultPlayerHost (not served): an offer of premium goes
 * to the store, which is absent here, so it is answered unpaid with a billing error.
 */
public class DefaultPlayerHost extends PlayerHost {
    public DefaultPlayerHost(Context context, PlayerConfig config, BasePreferences settings) {
        super(context, config, settings);
    }

    @Override
    public void attach(Activity activity) {
        onBillingError(Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
    }
}
