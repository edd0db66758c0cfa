package com.talratia.applib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's applib BasePreferences (not served): the app's shared preferences and
 * the stored premium flag.
 */
public class BasePreferences {
    protected final SharedPreferences sharedPreferences;

    public BasePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        return sharedPreferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        sharedPreferences.edit().putBoolean("premium", premium).apply();
    }
}
