/*
 * Process-wide holder for the loaded tracks, built on the first getInstance call, so the Resources
 * passed on later calls are ignored.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.res.Resources;

public class TrackRepository {
    private static TrackRepository instance;
    private final Track[] tracks;

    private TrackRepository(Track[] tracks) {
        this.tracks = tracks;
    }

    public static TrackRepository getInstance(Resources resources) {
        if (instance == null) instance = new TrackRepository(TrackLoader.loadTracks(resources));
        return instance;
    }

    public Track findTrack(int id) {
        // Ids run from 1, so findTrack(1) returns the first track and findTrack(0) returns null.
        for (Track track: tracks)
            if (track.getId() == id)
                return track;

        return null;
    }

    public Track[] getTracks() {
        return tracks;
    }

    public Track[] getFreeTracks() {
        // Copies the leading run of free tracks into an eight-slot array. The loop stops at the
        // first track that is not free, so it counts on free tracks coming first, as TrackLoader
        // arranges. If fewer than eight lead the list, the trailing slots stay null.
        Track[] freeTracks = new Track[8];

        for (int i = 0; tracks[i].isFree(); i++)
            freeTracks[i] = tracks[i];

        return freeTracks;
    }
}
