package com.talratia.buddhistmeditationomchant.notification;

import android.graphics.Bitmap;

/**
 * Track to display on the notification.
 */
public interface NotificationTrack {

    /**
     * Get the title.
     */
    String getTitle();

    /**
     * Get the subtitle.
     */
    String getSubtitle();

    /**
     * Get the time text.
     */
    String getTimeText();

    /**
     * Get the artwork image for the track.
     *
     * @return image the Bitmap
     */
    Bitmap getArtwork();
}
