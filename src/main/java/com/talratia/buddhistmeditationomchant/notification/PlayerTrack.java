/*
 * Adapts a Track plus the playback position and playing flag to what the notification reads. The
 * caller sets these through the setters and the builders later query the getters, so values are
 * worked out only when read. Artwork comes from the shared ImageCache, with a placeholder returned
 * when the image is missing.
 */
package com.talratia.buddhistmeditationomchant.notification;

import android.graphics.Bitmap;

import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;
import com.talratia.buddhistmeditationomchant.utils.ImageCache.ImageCacheCallback;
import com.talratia.buddhistmeditationomchant.utils.TimeFormatter;

/**
 * Wrap the track about the be pleayed and its context.
 * Used for the notification.
 */
public class PlayerTrack implements NotificationTrack {

    // current track
    private Track track;
    // used as the subtitle while active, otherwise in place of the time text
    private final String title;

    // elapsed position
    private long position;
    // playback state
    private boolean playing;

    private final ImageCache imageCache;
    private final ImageCacheCallback imageListener;

    public PlayerTrack(String title, ImageCache imageCache, ImageCacheCallback imageListener) {
        this.title = title;
        this.imageCache = imageCache;
        this.imageListener = imageListener;
    }

    /**
     * Active needs both a nonzero position and playing; for example, position 0 while playing, or
     * 5000 while paused, is inactive, so the time text shows the stored title and the subtitle is
     * null.
     */
    private boolean isActive() {
        return 0 != position && playing;
    }

    @Override
    public String getTitle() {
        // Reads the current track, so setTrack must have been called before the notification is
        // built.
        return track.getTitle();
    }

    @Override
    public String getSubtitle() {
        return isActive() ? title : null;
    }

    @Override
    public String getTimeText() {
        return isActive() ? TimeFormatter.format(position) : title;
    }

    @Override
    public Bitmap getArtwork() {
        // On a cache miss a load is requested that reports to imageListener, and the placeholder
        // is returned for this build.
        Bitmap artwork = imageCache.getImage(track);
        if(artwork == null) {
            imageCache.loadImage(track, imageListener);
            artwork = imageCache.getPlaceholder();
        }
        return artwork;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
