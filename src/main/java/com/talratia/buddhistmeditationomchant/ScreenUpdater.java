/*
 * Only the options menu is rebuilt here, and Android recreates it through the activity's menu
 * callbacks.
 */
package com.talratia.buddhistmeditationomchant;

/**
 * Refreshes a screen for the current premium and ad state.
 */
class ScreenUpdater {
    static void update(BaseActivity activity) {
        activity.invalidateOptionsMenu();
    }
}
