/*
 * Feeds the track rows to the RecyclerView, with one ItemController per created holder. Every
 * holder it creates is kept in holders, so a change of the active or playing index reaches each
 * live row directly, without a rebind, while a change of the purchase flag triggers
 * notifyDataSetChanged so that each row is rebound with the new flag. Rows are bound by adapter
 * position to the sessions array given at construction.
 */
package com.talratia.buddhistmeditationomchant.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;

import java.util.ArrayList;

class SessionAdapter extends RecyclerView.Adapter implements Releasable {
    /**
     * Holders are added on creation and never removed, so the loops here reach recycled rows as
     * well as visible ones.
     */
    private ArrayList<SessionHolder> holders = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemController.ItemListener listener;
    private Track[] sessions;
    private boolean purchased;
    /**
     * Holds the last value given to setCurrentPosition, applied as the active index to each holder
     * created later.
     */
    private int playingPosition;

    SessionAdapter(Context context, Track[] sessions, ItemController.ItemListener listener) {
        inflater = LayoutInflater.from(context);
        this.sessions = sessions;
        this.listener = listener;
    }

    private void releaseHolders() {
        for (int i = 0; i < holders.size(); i++) {
            SessionHolder holder = holders.get(i);
            holder.dispose();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int i) {
        bindHolder((SessionHolder) vHolder, i);
    }

    public void bindHolder(SessionHolder holder, int index) {
        // The adapter-wide purchased flag goes to each row's setPurchased.
        holder.bind(sessions[index], purchased);
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
        // Rebinding all rows is what carries the new flag into each controller through bindHolder.
        notifyDataSetChanged();
    }

    public SessionHolder createHolder(ViewGroup container, int viewType) {
        SessionHolder holder = SessionHolder.create(inflater, container, listener);
        // Without this, a row created after setCurrentPosition would keep the default active index
        // of 0.
        holder.controller.setActiveIndex(playingPosition);
        holders.add(holder);
        return holder;
    }

    void updateHolderProgress(int position) {
        for (int i = 0; i < holders.size(); i++) {
            SessionHolder holder = holders.get(i);
            // Every row gets the same value, and only the row whose track id matches reports
            // itself as playing.
            holder.controller.setPlayingIndex(position);
        }
    }

    void setCurrentPosition(int position) {
        playingPosition = position;
        for (int i = 0; i < holders.size(); i++) {
            SessionHolder holder = holders.get(i);
            holder.controller.setActiveIndex(position);
        }
    }

    @Override
    public int getItemCount() {
        return sessions.length;
    }

    @Override
    public void dispose() {
        // Disposes each holder's controller so that the rows drop their listener and track.
        releaseHolders();
        inflater = null;
        sessions = null;
        listener = null;
    }

    static class SessionHolder extends RecyclerView.ViewHolder implements Releasable {
        private TrackRowBinding binding;
        private ItemController controller;

        SessionHolder(TrackRowBinding binding, ItemController controller) {
            super(binding.getRoot());
            this.binding = binding;
            this.controller = controller;
        }

        static SessionHolder create(LayoutInflater inflater, ViewGroup container, ItemController.ItemListener listener) {
            TrackRowBinding binding = TrackRowBinding.inflate(inflater, container, false);
            ItemController controller = new ItemController(listener);
            // The row layout's track variable is the controller, so the layout reads all row state
            // from it.
            binding.setTrack(controller);
            return new SessionHolder(binding, controller);
        }

        void bind(Track track, boolean purchased) {
            controller.bind(track);
            // Must follow bind, because setPurchased reads the track that bind has just stored.
            controller.setPurchased(purchased);
        }

        @Override
        public void dispose() {
            controller.dispose();
            controller = null;
            binding = null;
        }
    }
}
