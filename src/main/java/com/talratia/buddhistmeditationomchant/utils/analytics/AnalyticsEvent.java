/*
 * Names the screen actions that analytics logging tells apart.
 */
package com.talratia.buddhistmeditationomchant.utils.analytics;

/**
 * The events the screens log.
 */
public enum AnalyticsEvent {
    LIST_PLAY,
    LIST_FX_SELECT,
    DETAILS_FX_SELECT,
    DETAILS_TRACK_SELECT,
    DETAILS_SAVE_BACKGROUND
}
