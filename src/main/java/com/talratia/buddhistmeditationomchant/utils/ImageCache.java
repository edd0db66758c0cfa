/*
 * Decodes each track's notification cover on a background thread and keeps it in a SparseArray
 * keyed by track id. loadImage hands the bitmap back to the main looper, which both stores it and
 * calls the callback, so the map is written only on the main thread. getImage then answers from
 * that map. The placeholder bitmap is decoded on its first request.
 */
package com.talratia.buddhistmeditationomchant.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.talratia.buddhistmeditationomchant.a.Track;

/**
 * Notification covers, decoded off the main thread and kept by track id.
 */
public class ImageCache {
    private final Resources resources;
    private final int placeholderId;
    private final SparseArray<Bitmap> images = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap placeholder;

    public ImageCache(Resources resources, int placeholderId) {
        this.resources = resources;
        this.placeholderId = placeholderId;
    }

    /**
     * Returns null until loadImage has decoded the track's cover.
     */
    public Bitmap getImage(Track track) {
        return images.get(track.getId());
    }

    /**
     * The callback runs on the main thread, after the image is cached.
     */
    public void loadImage(final Track track, final ImageCacheCallback callback) {
        // Each call starts a fresh thread and decodes again, even for a track that is already
        // cached. When two loads run for one id, whichever post runs last keeps the map entry.
        new Thread(() -> {
            final Bitmap image = BitmapFactory.decodeResource(resources, track.getNotificationCoverResId());
            handler.post(() -> {
                images.put(track.getId(), image);
                callback.onImageLoaded(image, track);
            });
        }).start();
    }

    /**
     * Decodes on the calling thread on first use and returns that same bitmap every time after.
     */
    public Bitmap getPlaceholder() {
        if (placeholder == null) {
            placeholder = BitmapFactory.decodeResource(resources, placeholderId);
        }
        return placeholder;
    }

    public interface ImageCacheCallback {
        void onImageLoaded(Bitmap image, Track track);
    }
}
