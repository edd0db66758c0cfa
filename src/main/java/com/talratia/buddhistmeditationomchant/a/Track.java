/*
 * Data for one playlist entry: the audio, cover, notification cover and background resource ids, a
 * title, a free flag and an id. TrackLoader fills it through package-private setters, so code
 * outside this package can only read it.
 */
package com.talratia.buddhistmeditationomchant.a;

public class Track {
    private int trackResId;
    private String title;
    private boolean free;
    private int coverResId;
    private int notificationCoverResId;
    private int backgroundResId;
    /**
     * Set by TrackLoader to the list position plus 1, and matched by TrackRepository.findTrack.
     */
    private int id;

    public int getTrackResId() {
        return trackResId;
    }

    void setTrackResId(int trackResId) {
        this.trackResId = trackResId;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setFree(boolean free) {
        this.free = free;
    }

    public int getCoverResId() {
        return coverResId;
    }

    void setCoverResId(int coverResId) {
        this.coverResId = coverResId;
    }

    public int getNotificationCoverResId() {
        return notificationCoverResId;
    }

    void setNotificationCoverResId(int notificationCoverResId) {
        this.notificationCoverResId = notificationCoverResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return free;
    }
}
