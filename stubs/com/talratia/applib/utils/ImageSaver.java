package com.talratia.applib.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Replacement for the maker's applib ImageSaver (not served): saves a drawable resource to the
 * gallery under a title and description, and reports whether it was saved.
 */
public class ImageSaver {
    private final Context context;
    private Listener listener;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void save(int resId, String title, String description) {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                BitmapFactory.decodeResource(context.getResources(), resId), title, description);
        listener.onSaveFinished(url != null);
    }

    public interface Listener {
        void onSaveFinished(boolean saved);
    }
}
