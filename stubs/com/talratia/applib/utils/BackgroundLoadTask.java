package com.talratia.applib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Replacement for the maker's applib BackgroundLoadTask (not served): decodes a drawable resource
 * off the main thread, scaled down to about the given size, and shows it in the image view.
 */
public class BackgroundLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    private final Resources resources;
    private final Listener listener;
    private final ImageView imageView;

    public BackgroundLoadTask(Resources resources, Listener listener, ImageView imageView) {
        this.resources = resources;
        this.listener = listener;
        this.imageView = imageView;
    }

    public void load(int resId, int width, int height) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, resId, width, height);
    }

    @Override
    protected Bitmap doInBackground(Integer... args) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, args[0], options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= Math.max(args[1], 1) && options.outHeight / (sample * 2) >= Math.max(args[2], 1)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(resources, args[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        listener.onTaskFinished(this);
    }

    public interface Listener {
        void onTaskFinished(BackgroundLoadTask task);
    }
}
