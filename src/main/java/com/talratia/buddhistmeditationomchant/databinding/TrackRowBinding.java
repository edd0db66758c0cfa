/*
 * Keeps the views of one track row in step with an ItemController. Setting the track, or a change
 * in one of its observable fields, ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose inputs
 * changed. The controller is watched through local field 0, so onFieldChange routes its property
 * ids to onTrackFieldChange. Two reusable click stubs hold the current controller and are
 * reattached whenever the track bit is set, and bind accepts only a view carrying the row's layout
 * tag.
 */
package com.talratia.buddhistmeditationomchant.databinding;

import android.view.View;

/**
 * Binds one row_track layout to an ItemController. The dirty bits are 0x1 for the track replaced
 * or changed as a whole, 0x2 for session, 0x4 for active, 0x8 for playing, 0x10 for locked and
 * 0x20 for a full rebind. Each view group is refreshed when its own bit, 0x1 or 0x20 is set.
 */
public class TrackRowBinding extends android.databinding.ViewDataBinding {

    /**
     * Both are null: the row has no included layouts and no extra id-only views, so mapBindings
     * finds all seven views through their binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView playButton;
    public final android.widget.ImageView coverImage;
    public final android.widget.ImageView lockIcon;
    /**
     * The root card (index 0) and the inner layout (index 1) stay private; the inner layout
     * receives the whole-row click listener.
     */
    private final android.support.v7.widget.CardView mboundView0;
    private final android.support.constraint.ConstraintLayout mboundView1;
    public final android.widget.ImageView nowPlayingIcon;
    public final android.widget.TextView titleText;
    // variables
    private com.talratia.buddhistmeditationomchant.list.ItemController track;
    // listeners
    private ItemClickListenerOnClickAndroidViewViewOnClickListener itemClickListenerOnClickAndroidViewViewOnClickListener;
    /**
     * Both stubs are created lazily on the first bind with a non-null track and then reused; only
     * the controller they hold is swapped.
     */
    private PlayClickListenerOnClickAndroidViewViewOnClickListener playClickListenerOnClickAndroidViewViewOnClickListener;
    // dirty flags, all set until the first binding
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives while this pass
        // runs sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float trackPlayButtonAlpha = 0f;
        android.view.View.OnClickListener trackPlayViewAndroidViewViewOnClickListener = null;
        int trackIsLockedViewVISIBLEViewGONE = 0;
        int trackIsPlayingViewINVISIBLEViewVISIBLE = 0;
        java.lang.String trackSessionTitle = null;
        com.talratia.buddhistmeditationomchant.a.Track trackSession = null;
        boolean trackIsActive = false;
        android.view.View.OnClickListener trackViewAndroidViewViewOnClickListener = null;
        int trackSessionCoverResId = 0;
        // Works on a local copy so a concurrent setTrack cannot swap the controller mid-pass; if
        // it is null, every value keeps its default above: alpha 0.25, lock icon GONE, playing
        // icon INVISIBLE, no title, cover id 0 and no click listeners.
        com.talratia.buddhistmeditationomchant.list.ItemController track = this.track;
        boolean trackIsLocked = false;
        boolean trackIsPlaying = false;

        // 0x3f is the union of all six input bits, so nothing is computed when no input has
        // changed.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x25 is track, active or full rebind; for example, an active change sets 0x4, and
            // 0x4 & 0x25 = 0x4 so the alpha is recomputed, while 0x4 & 0x31 = 0 leaves the lock
            // icon untouched.
            if ((dirtyFlags & 0x25L) != 0) {
                if (track != null) {
                    // read track.isActive()
                    trackIsActive = track.isActive();
                }
                if ((dirtyFlags & 0x25L) != 0) {
                    if(trackIsActive) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read track.isActive() ? 1f : 0.25f
                trackPlayButtonAlpha = ((trackIsActive) ? (1f) : (0.25f));
            }
            // 0x31 means track, locked or full rebind.
            if ((dirtyFlags & 0x31L) != 0) {
                if (track != null) {
                    // read track.isLocked()
                    trackIsLocked = track.isLocked();
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if(trackIsLocked) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read track.isLocked() ? View.VISIBLE : View.GONE
                trackIsLockedViewVISIBLEViewGONE = ((trackIsLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The listeners depend only on the track object itself (0x21), since they capture the
            // controller and not any of its fields.
            if ((dirtyFlags & 0x21L) != 0) {

                    // setValue returns the stub for a non-null controller; with a null track this
                    // block is skipped and both listeners stay null, which removes the click
                    // handlers from the row.
                    if (track != null) {
                        // read (track)::show
                        trackViewAndroidViewViewOnClickListener = (((itemClickListenerOnClickAndroidViewViewOnClickListener == null) ? (itemClickListenerOnClickAndroidViewViewOnClickListener = new ItemClickListenerOnClickAndroidViewViewOnClickListener()) : itemClickListenerOnClickAndroidViewViewOnClickListener).setValue(track));
                        // read (track)::play
                        trackPlayViewAndroidViewViewOnClickListener = (((playClickListenerOnClickAndroidViewViewOnClickListener == null) ? (playClickListenerOnClickAndroidViewViewOnClickListener = new PlayClickListenerOnClickAndroidViewViewOnClickListener()) : playClickListenerOnClickAndroidViewViewOnClickListener).setValue(track));
                    }
            }
            // 0x29 is track, playing or full rebind.
            if ((dirtyFlags & 0x29L) != 0) {
                if (track != null) {
                    // read track.isPlaying()
                    trackIsPlaying = track.isPlaying();
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if(trackIsPlaying) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read track.isPlaying() ? View.VISIBLE : View.INVISIBLE
                trackIsPlayingViewINVISIBLEViewVISIBLE = ((trackIsPlaying) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // 0x23 is track, session or full rebind; title and cover both come from the session,
            // so a null session leaves the title null and the cover id 0.
            if ((dirtyFlags & 0x23L) != 0) {
                if (track != null) {
                    // read track.getSession()
                    trackSession = track.getSession();
                }
                if (trackSession != null) {
                    trackSessionTitle = trackSession.getTitle();
                    trackSessionCoverResId = trackSession.getCoverResId();
                }
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // View.setAlpha needs API 11
            if (getBuildSdkInt() >= 11) {
                this.playButton.setAlpha(trackPlayButtonAlpha);
            }
        }
        // Both listeners are applied under the same mask they were computed under, so they are
        // never set from stale locals.
        if ((dirtyFlags & 0x21L) != 0) {
            this.playButton.setOnClickListener(trackPlayViewAndroidViewViewOnClickListener);
            this.mboundView1.setOnClickListener(trackViewAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // Cover and title are set from the values read from the session above.
            com.talratia.buddhistmeditationomchant.utils.ImageBinder.bindImage(this.coverImage, trackSessionCoverResId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, trackSessionTitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {
        // The lock icon is removed from layout with GONE when the track is not locked.
        this.lockIcon.setVisibility(trackIsLockedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x29L) != 0) {
        // INVISIBLE hides the playing icon while keeping its space, so the row layout does not
        // shift when playback starts or stops.
        this.nowPlayingIcon.setVisibility(trackIsPlayingViewINVISIBLEViewVISIBLE);
        }
    }

    // Listener Stub Implementations
    public static class ItemClickListenerOnClickAndroidViewViewOnClickListener implements android.view.View.OnClickListener{
        private com.talratia.buddhistmeditationomchant.list.ItemController value;
        /**
         * Stores the controller and returns null instead of itself when it is null, so the caller
         * then passes null to setOnClickListener.
         */
        public ItemClickListenerOnClickAndroidViewViewOnClickListener setValue(com.talratia.buddhistmeditationomchant.list.ItemController value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onItemClick of the held controller; the stub is only
            // attached while that controller is non-null.
            this.value.onItemClick(arg0); 
        }
    }
    public static class PlayClickListenerOnClickAndroidViewViewOnClickListener implements android.view.View.OnClickListener{
        private com.talratia.buddhistmeditationomchant.list.ItemController value;
        public PlayClickListenerOnClickAndroidViewViewOnClickListener setValue(com.talratia.buddhistmeditationomchant.list.ItemController value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onItemLongClick of the held controller.
            this.value.onItemLongClick(arg0); 
        }
    }

    public TrackRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, local field 0, in which setTrack registers the
        // controller.
        super(bindingComponent, root, 1);
        // mapBindings walks the inflated tree and returns the seven tagged views by tag index;
        // each cast below relies on the layout placing that view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.playButton = (android.widget.ImageView) bindings[3];
        // Each binding tag is cleared once its view has been found.
        this.playButton.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[2];
        this.coverImage.setTag(null);
        this.lockIcon = (android.widget.ImageView) bindings[5];
        this.lockIcon.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.support.constraint.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nowPlayingIcon = (android.widget.ImageView) bindings[4];
        this.nowPlayingIcon.setTag(null);
        this.titleText = (android.widget.TextView) bindings[6];
        this.titleText.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x20 alone selects every view group, because each mask
                // in executeBindings contains 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 before the constructor
            // resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 9 (track) is known; any other id returns false so the caller can tell the
        // variable does not belong to this layout, and a value of the wrong type fails the cast.
        switch (variableId) {
            // track
            case 9:
                setTrack((com.talratia.buddhistmeditationomchant.list.ItemController) variable);
                break;
            default:
                variableSet = false;
            }
            return variableSet;
    }

    public void setTrack(com.talratia.buddhistmeditationomchant.list.ItemController Track) {
        // Moves the change registration from the old controller to the new one before storing it,
        // so field changes of a replaced controller no longer mark this row dirty.
        updateRegistration(0, Track);
        this.track = Track;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // track
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered observable, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onTrackFieldChange((com.talratia.buddhistmeditationomchant.list.ItemController) object, fieldId);
        }
        return false;
    }
    private boolean onTrackFieldChange(com.talratia.buddhistmeditationomchant.list.ItemController track, int fieldId) {
        // Each known property id ORs its own dirty bit and returns true so a rebind is scheduled;
        // unknown ids return false and change nothing.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // active
            case 2: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // locked
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // playing
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // session
            case 8: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public static TrackRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static TrackRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (TrackRowBinding)android.databinding.DataBindingUtil.inflate(inflater, com.talratia.buddhistmeditationomchant.R.layout.row_track, root, attachToRoot, bindingComponent);
    }
    public static TrackRowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not match the row_track root tag, throwing a
        // RuntimeException that names the tag it found.
        if (!"layout/row_track_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TrackRowBinding(bindingComponent, view);
    }
}
