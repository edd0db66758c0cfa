package com.talratia.applib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the maker's applib CountdownTimer (not served): counts the given seconds down
 * once a second on the main thread, reporting each remaining second and then the end.
 */
public class CountdownTimer implements Releasable, Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private long remaining;

    public CountdownTimer(Listener listener, long seconds) {
        this.listener = listener;
        this.remaining = seconds;
    }

    public void start() {
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        if (--remaining > 0) {
            listener.onTick(remaining);
            handler.postDelayed(this, 1000);
        } else {
            listener.onFinish();
        }
    }

    @Override
    public void dispose() {
        handler.removeCallbacks(this);
    }

    public interface Listener {
        void onTick(long second);

        void onFinish();
    }
}
