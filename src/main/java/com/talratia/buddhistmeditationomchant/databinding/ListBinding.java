/*
 * Connects the list screen's views to a ListPresenter. The constructor resolves the ad view,
 * container, list, three playback buttons and toolbar, and setViewModel registers the presenter
 * for property changes. onFieldChange turns each change into a bit in mDirtyFlags, and
 * executeBindings consumes the bits to refresh only the affected view groups. Purchase state
 * (field 6, bit 2) drives ad visibility and the container. Playing state (field 5, bit 4) drives
 * the play image and the alpha of the next and previous buttons. A model swap (bit 1) or
 * invalidation (bit 8) also re-points the three cached click listeners.
 */
package com.talratia.buddhistmeditationomchant.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.list.ListPresenter;
import com.talratia.buddhistmeditationomchant.utils.ImageBinder;

public class ListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views without expressions to array slots: toolbar at 6 and list at 7. Slots
     * 0 to 5 hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.list, 7);
    }

    public final AdView adView;
    public final LinearLayout container;
    public final RecyclerView list;
    public final ImageView nextButton;
    public final ImageView playButton;
    public final ImageView previousButton;
    public final Toolbar toolbar;
    private final CoordinatorLayout coordinatorLayout;
    private ListPresenter mViewModel;
    private ForwardListener mForwardListener;
    private BackListener mBackListener;
    private PlayListener mPlayListener;
    /**
     * Bits: 1 is a model swap or field 0, 2 is field 6, 4 is field 5 and 8 is invalidation. The
     * field starts at all ones until the constructor's invalidateAll sets it to 8.
     */
    private long mDirtyFlags = -1L;

    public ListBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the presenter, which setViewModel registers at local id 0.
        super(bindingComponent, root, 1);
        // Fills eight slots. Each cast below relies on the layout placing that view type at that
        // slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[5];
        this.adView.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.list = (RecyclerView) bindings[7];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.nextButton = (ImageView) bindings[4];
        this.nextButton.setTag(null);
        this.playButton = (ImageView) bindings[3];
        this.playButton.setTag(null);
        this.previousButton = (ImageView) bindings[2];
        this.previousButton.setTag(null);
        this.toolbar = (Toolbar) bindings[6];
        this.setRootTag(root);
        // Bit 8 is in masks 9, 11 and 13, so the first pass writes every bound view.
        this.invalidateAll();
    }

    public static ListBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag, including null, throws a RuntimeException.
        if (!"layout/activity_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ListBinding(bindingComponent, view);
        }
    }

    /**
     * Example: field 6 ORs in 2. Masks 11 and 15 contain 2 but masks 9 and 13 do not, so the next
     * rebind only updates ad visibility and the container. Unknown ids return false.
     */
    private boolean onChangeViewModel(ListPresenter viewModel, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    break;
                }
            case 5:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    break;
                }
            case 6:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                    break;
                }
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 9 (viewModel) is accepted.
        if (variableId == 9) {
            setViewModel((ListPresenter) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(ListPresenter viewModel) {
        // Switching the observer to the new model first stops the old model's changes from marking
        // this binding dirty.
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        switch(localFieldId) {
            case 0:
                result = this.onChangeViewModel((ListPresenter)object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are snapshot and cleared under the lock, so changes made during the writes
            // below set bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ListPresenter viewModel = this.mViewModel;
        int containerVisibility = 0;
        BackListener nextListener = null;
        ForwardListener previousListener = null;
        PlayListener playListener = null;
        boolean isPurchased;
        float buttonAlpha;
        Drawable playButtonDrawable;
        // With no bits set every write below is skipped, so the outer else defaults are never
        // applied.
        if ((15L & dirtyFlags) != 0L) {
            // Mask 11 is bits 1, 2 and 8. A null model counts as not purchased, which keeps the ad
            // visible.
            if ((11L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    isPurchased = viewModel.isPurchased();
                } else {
                    isPurchased = false;
                }

                if ((11L & dirtyFlags) != 0L) {
                    if (isPurchased) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }

                containerVisibility = isPurchased ? View.GONE : View.VISIBLE;
            } else {
                // Reached when only bit 4 is pending. The write guarded by the same mask below is
                // skipped, so these defaults never reach the views.
                containerVisibility = 0;
                isPurchased = false;
            }

            // Mask 9 means listeners are refreshed only on a model swap, a field 0 change or an
            // invalidation. With a null model the locals stay null, and all three buttons lose
            // their click listeners in the write below.
            if ((9L & dirtyFlags) != 0L && viewModel != null) {
                if (mBackListener == null) {
                    this.mBackListener = new BackListener();
                    this.mBackListener = this.mBackListener.setViewModel(viewModel);
                } else {
                    this.mBackListener = this.mBackListener.setViewModel(viewModel);
                }

                // The BackListener ends up on nextButton, and the ForwardListener below ends up on
                // previousButton.
                nextListener = this.mBackListener;
                if (this.mForwardListener == null) {
                    this.mForwardListener = new ForwardListener();
                    this.mForwardListener = this.mForwardListener.setViewModel(viewModel);
                } else {
                    this.mForwardListener = this.mForwardListener.setViewModel(viewModel);
                }

                previousListener = this.mForwardListener;
                if (this.mPlayListener == null) {
                    this.mPlayListener = new PlayListener();
                    this.mPlayListener = this.mPlayListener.setViewModel(viewModel);
                } else {
                    this.mPlayListener = this.mPlayListener.setViewModel(viewModel);
                }

                playListener = this.mPlayListener;
            }

            // Mask 13 is bits 1, 4 and 8, and field 5 sets bit 4. A null model counts as not
            // playing.
            if ((13L & dirtyFlags) != 0L) {
                boolean isPlaying;
                if (viewModel != null) {
                    isPlaying = viewModel.isPlaying();
                } else {
                    isPlaying = false;
                }

                if ((13L & dirtyFlags) != 0L) {
                    if (isPlaying) {
                        dirtyFlags |= 128L | 512L;
                    } else {
                        dirtyFlags |= 64L | 256L;
                    }
                }

                // Example: while playing, next and previous get full opacity 1.0 and the play
                // button shows stop_selector. When stopped they dim to 0.3 and play_selector is
                // shown.
                buttonAlpha = isPlaying ? 1.0F : 0.3F;
                playButtonDrawable = isPlaying ? getDrawableFromResource(this.playButton, R.drawable.stop_selector) : getDrawableFromResource(this.playButton, R.drawable.play_selector);
            } else {
                // Reached when only bit 2 is pending. The mask 13 write below is then skipped, so
                // 0.0 is never applied.
                playButtonDrawable = null;
                buttonAlpha = 0.0F;
            }
        } else {
            playButtonDrawable = null;
            previousListener = null;
            buttonAlpha = 0.0F;
            nextListener = null;
            isPurchased = false;
            playListener = null;
        }

        if ((11L & dirtyFlags) != 0L) {
            this.adView.setVisibility(containerVisibility);
            ImageBinder.bind(this.container, isPurchased);
        }

        if ((13L & dirtyFlags) != 0L) {
            // View.setAlpha exists from API 11. On older builds the buttons keep their opacity and
            // only the image changes.
            if (getBuildSdkInt() >= 11) {
                this.nextButton.setAlpha(buttonAlpha);
                this.previousButton.setAlpha(buttonAlpha);
            }

            ImageViewBindingAdapter.setImageDrawable(this.playButton, playButtonDrawable);
        }

        // Null listeners here remove click handling, which happens when bit 1 or 8 is set with a
        // null model.
        if ((9L & dirtyFlags) != 0L) {
            this.nextButton.setOnClickListener(nextListener);
            this.playButton.setOnClickListener(playListener);
            this.previousButton.setOnClickListener(previousListener);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns 8, which is in every mask, so any bits lost by the assignment are covered
            // anyway.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    /**
     * Forwards clicks on playButton to onPlayClick. setViewModel returns null for a null model and
     * this otherwise, and the binding attaches the instance only after a non-null model.
     */
    public static class PlayListener implements View.OnClickListener {
        private ListPresenter mViewModel;

        public PlayListener setViewModel(ListPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // mViewModel is non-null whenever the binding attached this instance.
            this.mViewModel.onPlayClick(arg0);
        }
    }

    /**
     * Same pattern as PlayListener, forwarding to onNextClick.
     */
    public static class BackListener implements View.OnClickListener {
        private ListPresenter mViewModel;

        public BackListener setViewModel(ListPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onNextClick(arg0);
        }
    }

    /**
     * Same pattern as PlayListener, forwarding to onPreviousClick.
     */
    public static class ForwardListener implements View.OnClickListener {
        private ListPresenter mViewModel;

        public ForwardListener setViewModel(ListPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onPreviousClick(arg0);
        }
    }
}
