/*
 * Backs one list row through data binding: bind stores the row's track and notifies the binding,
 * while the adapter pushes the shared active index, playing index and purchased flag into it.
 * isPlaying, isActive and isLocked derive row state by comparing the bound track's id with those
 * indexes and with the flag. Clicks are passed up to the ItemListener together with the bound
 * track.
 */
package com.talratia.buddhistmeditationomchant.list;

import android.databinding.BaseObservable;
import android.util.Log;
import android.view.View;

import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.a.Track;

public class ItemController extends BaseObservable implements Releasable {
    private static final String TAG = ItemController.class.getSimpleName();
    private Track session;
    private ItemListener listener;
    private boolean purchased;
    /**
     * Track id of the selected start row; the row is active when its track id equals this value.
     */
    private int activeIndex;
    /**
     * Track id of the row being played; -1 is pushed in when nothing plays.
     */
    private int playingIndex;

    ItemController(ItemListener listener) {
        this.listener = listener;
    }

    public void onItemClick(View view) {
        if (session != null) {
            listener.onOpen(session);
        }
    }

    public void bind(Track session) {
        this.session = session;
        // ids of the generated binding properties
        notifyPropertyChanged(8);
        notifyPropertyChanged(5);
        notifyPropertyChanged(2);
        notifyPropertyChanged(4);
    }

    public void setPurchased(boolean purchased) {
        boolean wasPurchased = this.purchased;
        this.purchased = purchased;
        // Needs a bound session. Free tracks are skipped because isLocked is false for them
        // whatever the flag.
        if (wasPurchased != purchased && !session.isFree()) {
            notifyPropertyChanged(4);
        }
    }

    public Track getSession() {
        return session;
    }

    void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
        notifyPropertyChanged(2);
    }

    public void onItemLongClick(View view) {
        // Long-pressing the row that is already active does nothing; any other row is reported for
        // selection.
        if (!isActive()) {
            listener.onSelect(session);
        }
    }

    void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyPropertyChanged(5);
    }

    public boolean isPlaying() {
    	Log.d(TAG, "isPlaying");
        return session != null && session.getId() == playingIndex;
    }

    public boolean isLocked() {
        return session != null && !session.isFree() && !purchased;
    }

    public boolean isActive() {
        return session != null && session.getId() == activeIndex;
    }

    @Override
    public void dispose() {
        // Drops the listener and track so a recycled or released row no longer holds them.
        listener = null;

        session = null;
    }

    interface ItemListener {
        void onOpen(Track session);

        void onSelect(Track session);
    }
}
