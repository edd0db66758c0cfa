/*
 * Reads five parallel resource arrays and builds one Track for each entry of track_resource_ids,
 * taking entry i from each array. The titles array must have at least as many entries as the track
 * array, or titles[i] throws.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.talratia.buddhistmeditationomchant.R;

final class TrackLoader {
    static Track[] loadTracks(Resources resources) {
        TypedArray backgrounds = resources.obtainTypedArray(R.array.background_resource_ids);
        TypedArray notificationCovers = resources.obtainTypedArray(R.array.notification_cover_resource_ids);
        TypedArray covers = resources.obtainTypedArray(R.array.cover_resource_ids);
        TypedArray tracks = resources.obtainTypedArray(R.array.track_resource_ids);
        String[] titles = resources.getStringArray(R.array.track_titles);

        Track[] items = new Track[tracks.length()];

        for (int i = 0; i < tracks.length(); i++) {
            Track item = new Track();
            // Ids start at 1, so the third entry (i = 2) gets id 3.
            item.setId(i + 1);
            item.setTrackResId(tracks.getResourceId(i, 0));
            // The first eight tracks are marked free, and TrackRepository.getFreeTracks sizes its
            // result to that count.
            item.setFree(i < 8);
            item.setNotificationCoverResId(notificationCovers.getResourceId(i, 0));
            item.setCoverResId(covers.getResourceId(i, 0));
            item.setTitle(titles[i]);
            item.setBackgroundResId(backgrounds.getResourceId(i, 0));

            items[i] = item;
        }

        // All four typed arrays are recycled. The plain string array needs no recycling.
        tracks.recycle();
        covers.recycle();
        notificationCovers.recycle();
        backgrounds.recycle();

        return items;
    }
}
