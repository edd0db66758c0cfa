package com.talratia.applib.player;

import android.app.Activity;
import android.content.Context;

import com.talratia.applib.BasePreferences;

/**
 * Billing stand-in for the maker's applib SimplePlayerHost (not served): a host that makes no
 * offer at all.
 */
public class SimplePlayerHost extends PlayerHost {
    public SimplePlayerHost(Context context, PlayerConfig config, BasePreferences settings) {
        super(context, config, settings);
    }

    @Override
    public void attach(Activity activity) {
    }
}
