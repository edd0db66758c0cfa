/*
 * Broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
